/*
 * Declares the network calls the app's screens and adapters use. Most take a Volley RequestQueue,
 * a URL, a string parameter map, a UiListener that receives the result and an int code. getImage
 * instead hands the result to a Volley ImageLoader.ImageListener, and the two upLoadImage
 * overloads work from a local file path and a Context.
 */
package cn.com.fh21.iask.api;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;

public interface IAskApi {
    //post方法传递参数到服务器。
    public void getPost(RequestQueue mQueue, String url, Map<String,String> maps, UiListener uiListener, int method);

    /**
     * Same arguments as getPost; a separate method, so the implementation can send the map
     * differently for a GET.
     */
    public void getGet(RequestQueue mQueue,String url,Map<String,String> maps,UiListener uiListener,int method);

    public  void getImage(RequestQueue mQueue,String url,ImageLoader.ImageListener listener);

    public void getCaptchar(RequestQueue mQueue, String url, Map<String,String> maps, UiListener uiListener, int method);

    /**
     * 获取科室详情
     * @param mQueue
     * @param url
     * @param maps
     * @param uiListener
     */
    public void getDepartment(RequestQueue mQueue,String url,Map<String,String> maps,UiListener uiListener);

    /**
     * 上传图片
     * @param filePath 本地路径
     * @param listener
     */
    public void upLoadImage(String filePath,Context context,UiListener listener);

    /**
     * Same upload as the overload above, with one extra TextView passed to the implementation.
     */
    public void upLoadImage(String filePath,Context context,UiListener listener,TextView textView);
}
