package cn.com.fh21.iask.bean;

import java.util.Comparator;

/**
 * Des : compartor the distance of two
 */
public class MyDistanceComper implements Comparator<MyPoiInfo> {
    @Override
    public int compare(MyPoiInfo lhs, MyPoiInfo rhs) {

        String one = lhs.getDistance();
        String two = rhs.getDistance();
        // shorter distance strings sort first, equal lengths compare lexically
        int temp =  one.length()-two.length();

        if ( temp== 0)
        {
            temp =one.compareTo(two);
        }

        return temp;
    }
}
