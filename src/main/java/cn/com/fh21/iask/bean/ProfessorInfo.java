/*
 * Holds a doctor's profile as nine String fields and builds it from JSON through two parseJson
 * overloads, one taking a parsed JSONObject and one taking raw text. Both read the same nine keys
 * with getString in a fixed order and return the instance even when a read fails, so a caller can
 * get a partly filled object rather than null. The JSON key frontend_nickname is stored in the
 * field frontend_nicename.
 */
package cn.com.fh21.iask.bean;

import org.json.JSONObject;

public class ProfessorInfo {

    /**
     * Fields have package access, so classes in the same package can read or write them without
     * the setters.
     */
    String uid;
    String usertype;
    String avatar;
    String zname;
    String frontend_nicename;
    String hospital;
    String answers;
    String introduce;
    String goodable;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getZname() {
        return zname;
    }

    public void setZname(String zname) {
        this.zname = zname;
    }

    public String getFrontend_nicename() {
        return frontend_nicename;
    }

    public void setFrontend_nicename(String frontend_nicename) {
        this.frontend_nicename = frontend_nicename;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getGoodable() {
        return goodable;
    }

    public void setGoodable(String goodable) {
        this.goodable = goodable;
    }

    /**
     * info is created before any read, so a missing key stops the sequence part way: with no
     * goodable key, answers and avatar are set, the rest stay null, the exception is printed and
     * info is still returned. A null json fails at the first getString and yields an all-null
     * instance.
     */
    public static ProfessorInfo parseJson(JSONObject json) {
        ProfessorInfo info = null;
        try {
             info = new ProfessorInfo();
            info.setAnswers(json.getString("answers"));
            info.setAvatar(json.getString("avatar"));
            info.setGoodable(json.getString("goodable"));
            info.setHospital(json.getString("hospital"));
            info.setIntroduce(json.getString("introduce"));
            info.setUid(json.getString("uid"));
            info.setUsertype(json.getString("usertype"));
            info.setZname(json.getString("zname"));
            info.setFrontend_nicename(json.getString("frontend_nickname"));
        } catch (Exception e) {
          e.printStackTrace();
        }
        return info;
    }
    /**
     * The instance is created before the text is parsed, so text that is not valid JSON still
     * returns a non-null instance with every field null after the exception is printed.
     */
    public static ProfessorInfo parseJson(String jsonObject) {
        ProfessorInfo info = null;
        try {
            info =new  ProfessorInfo();
            JSONObject json = new JSONObject(jsonObject);
            info.setAnswers(json.getString("answers"));
            info.setAvatar(json.getString("avatar"));
            info.setGoodable(json.getString("goodable"));
            info.setHospital(json.getString("hospital"));
            info.setIntroduce(json.getString("introduce"));
            info.setUid(json.getString("uid"));
            info.setUsertype(json.getString("usertype"));
            info.setZname(json.getString("zname"));
            // Read last, so it is set only when all eight earlier keys were read without error.
            info.setFrontend_nicename(json.getString("frontend_nickname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
