/*
 * Backs a list of ProfessorInfo entries with rows inflated from item_professor, each holding a
 * head image and text views for name, title, department, hospital and specialty. getView creates
 * the ViewHolder when a row is first inflated and takes it from the row's tag afterwards. getCount
 * falls back to zero for a null list, and item ids are positions.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.ProfessorInfo;

import java.util.ArrayList;

public class ProfessorAdpter extends BaseAdapter{

    ArrayList<ProfessorInfo> ProfessorInfos;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set to the position of the latest getView call, so it tracks the last row bound, not a user
     * selection.
     */
    int currentPosition;
    /**
     * Shared holder reference that every getView call overwrites.
     */
    ViewHolder holder = null;
    public ProfessorAdpter(Context context,ArrayList<ProfessorInfo> ProfessorInfos) {
        this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context ;
        this.ProfessorInfos = ProfessorInfos;
    }


    public int getCount() {

        return ProfessorInfos != null ? ProfessorInfos.size() : 0;
    }

    public Object getItem(int position) {

        return null;
    }


    public long getItemId(int position) {

        return position;
    }
    /**
     * Starts at -1 and changes only through setSelectItem1; getSelectItem1 returns the stored
     * value exactly as given, with no range check.
     */
    int selectItem1 = -1;

    public int getSelectItem1() {
        return selectItem1;
    }

    public void setSelectItem1(int selectItem1) {
        this.selectItem1 = selectItem1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        this.currentPosition=position;
        if(convertView==null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout parameters from the XML are not
            // applied at inflate time.
            convertView=inflater.inflate(R.layout.item_professor,null);
            holder.headimage= (ImageView) convertView.findViewById(R.id.item_professor_headImage);
            holder.dector_name= (TextView) convertView.findViewById(R.id.item_professor_name);
            holder.dector_zc= (TextView) convertView.findViewById(R.id.item_professor_dector);
            holder.dector_dp= (TextView) convertView.findViewById(R.id.item_professor_dector_dp);
            holder.dector_hospital= (TextView) convertView.findViewById(R.id.item_professor_hospital);
            holder.dector_goodat= (TextView) convertView.findViewById(R.id.item_professor_goodat);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag() ;
        }


        return convertView;
    }

    /**
     * Caches the row's child views; each instance is stored in its row's tag and reused when the
     * row is recycled.
     */
    static class ViewHolder{

        ImageView headimage;
        TextView  dector_name;
        TextView  accept_num;
        TextView  dector_zc;
        TextView  dector_dp;
        TextView  dector_goodat;
        TextView  dector_hospital;
        TextView  dector_introduce;
    }
}
