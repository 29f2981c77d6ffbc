/*
 * Turns a JSON text whose doctorList member is an object of per-doctor JSON texts into a list of
 * ProfessorInfo, one per key, and wraps it with a page string. parseJson returns null when the
 * text or the doctorList member cannot be read, while a failing single doctor still yields an
 * entry because ProfessorInfo.parseJson catches its own errors. Two static fields hold the last
 * key and entry text read, shared by every call.
 */
package cn.com.fh21.iask.bean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ProfessprListEntiy {

    /**
     * Static, so after a parse they keep the key and text of the last entry read, and the next
     * call overwrites them.
     */
    private static Object key = null;
    private static String doctorInfoJson = null;
    public  String page;

    /**
     * Null when doctorList had no keys, since parseJson creates the list only on the first key.
     */
    public  ArrayList<ProfessorInfo> ProfessorInfos;



    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }


    public  ArrayList<ProfessorInfo> getProfessorInfos() {
        return ProfessorInfos;
    }

    public  void setProfessorInfos(ArrayList<ProfessorInfo> ProfessorInfos) {
        this.ProfessorInfos = ProfessorInfos;
    }

    @Override
    public String toString() {
        // The printed label reads CommentEntiy, so searches of logged output must use that text.
        return "CommentEntiy [page=" + page + ", ProfessorInfos=" + ProfessorInfos + "]";
    }


    /**
     * Combines the list and page with the prime 31, matching equals on the same two fields; with
     * both null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ProfessorInfos == null) ? 0 : ProfessorInfos.hashCode());
        result = prime * result + ((page == null) ? 0 : page.hashCode());
        return result;
    }

    /**
     * ProfessorInfo does not override equals, so two lists match only when they hold the same
     * ProfessorInfo instances in the same order; the getClass test also keeps subclasses from
     * matching.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ProfessprListEntiy other = (ProfessprListEntiy) obj;
        if (ProfessorInfos == null) {
            if (other.ProfessorInfos != null)
                return false;
        } else if (!ProfessorInfos.equals(other.ProfessorInfos))
            return false;
        if (page == null) {
            if (other.page != null)
                return false;
        } else if (!page.equals(other.page))
            return false;
        return true;
    }

    /**
     * page is never set here, so every parsed result has page null.
     */
    public static ProfessprListEntiy parseJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            ProfessprListEntiy entidy = new ProfessprListEntiy();
            try {
                // "doctorList" is an object whose values are the doctors' JSON texts
                JSONObject object = jsonObject.getJSONObject("doctorList");
                Iterator<String> iterator = object.keys();
                ArrayList<ProfessorInfo> infoList = null;
                while (iterator.hasNext()) {
                    // The list is made lazily, so an empty doctorList object leaves ProfessorInfos
                    // null rather than an empty list.
                    if (infoList == null) {
                        infoList = new ArrayList<ProfessorInfo>();
                    }
                    key = iterator.next();
                    doctorInfoJson = object.getString(key.toString());
                    ProfessorInfo info = ProfessorInfo.parseJson(doctorInfoJson);
                    infoList.add(info);
                }
                entidy.setProfessorInfos(infoList);
                return entidy;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
