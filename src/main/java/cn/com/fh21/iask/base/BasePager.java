/*
 * Abstract base for one screen section that builds its own view. Both constructors store the
 * Context, and the second also stores an OnLineDoctor. Each then calls the subclass's initView and
 * keeps the result for getRootView. Subclasses can call initTitleBar on a view to look up the
 * shared title-bar widgets. onResume and onPause are empty hooks that a subclass may override.
 */
package cn.com.fh21.iask.base;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.OnLineDoctor;

public abstract class BasePager {

    public RelativeLayout kuang;
    public EditText editText;
    public RelativeLayout top;
    /**
     * Root view returned by initView during construction. It is set once and only read afterwards
     * through getRootView.
     */
    private View view;
    public Context ct;
    public OnLineDoctor onLineDoctor;

    public ImageView imageView;
    public ImageButton btn_right;
    public ImageButton imgbtn_left;
    public TextView txt_title;
    public ImageButton btnsousuo;

    public BasePager(Context c) {
        this.ct = c;
        // initView runs inside the base constructor, so field initializers declared in a subclass
        // have not run yet when initView executes.
        view = initView();
    }

    public BasePager(Context c, OnLineDoctor onLineDoctor) {
        this.ct = c;
        // The doctor is assigned before initView, so the subclass's initView can already read it.
        this.onLineDoctor = onLineDoctor;
        view = initView();
    }

    public View getRootView() {
        return view;
    }

    public void onResume() {

    }

    /**
     * The given view must contain imgbtn_left and btn_right, because methods are called on those
     * lookups at once. The other lookups are only stored, so any of them may be null. Both buttons
     * start hidden.
     */
    public void initTitleBar(View view) {
        imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
        imgbtn_left.setImageResource(R.drawable.back);
        imgbtn_left.setVisibility(View.GONE);

        txt_title = (TextView) view.findViewById(R.id.txt_title);

        imageView = (ImageView) view.findViewById(R.id.ivDeleteText);
        editText = (EditText) view.findViewById(R.id.etSearch);
        top = (RelativeLayout) view.findViewById(R.id.top);
        kuang = (RelativeLayout) view.findViewById(R.id.title_bar);
        btnsousuo = (ImageButton) view.findViewById(R.id.btnSearch);
        btn_right = (ImageButton) view.findViewById(R.id.btn_right);
        btn_right.setVisibility(View.GONE);
        btn_right.setImageResource(R.drawable.search);
    }


    // 强制孩子视图实现此方法
    public abstract void initData();

    // 强制孩子视图实现此方法
    public abstract View initView();

    public void onPause() {
    }


}
