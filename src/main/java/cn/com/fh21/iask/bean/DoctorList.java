/*
 * Holds a response whose payload is a list of Doctorteam records, beside the logid, errno and
 * errmsg values inherited from Captchar and read directly in toString. Every value is kept as a
 * String exactly as set, with no parsing, checking or defaults, so unset fields stay null. The
 * outer toString folds in each Doctorteam's own toString, giving one line that shows the whole
 * list.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

public class DoctorList extends Captchar {

    /**
     * Null until set; callers that iterate it must check first, since no empty list is created
     * here.
     */
    private List<Doctorteam> doctorList;

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by this
     * object.
     */
    public List<Doctorteam> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<Doctorteam> doctorList) {
        this.doctorList = doctorList;
    }

    /**
     * Concatenation renders a null list as the text null, and a filled one through the list's own
     * toString, which in the standard collections calls Doctorteam.toString on each element.
     */
    @Override
    public String toString() {
        return "DoctorList [doctorList=" + doctorList + ", logid=" + logid
                + ", errno=" + errno + ", errmsg=" + errmsg + "]";
    }

    /**
     * Static nested, so it can be built without a DoctorList instance; it is a plain record of
     * fourteen String fields with matching getters and setters and no logic of its own.
     */
    public static class Doctorteam {

        private String uid;
        private String usertype;
        private String avatar;
        private String zname;
        private String frontend_nickname;
        /**
         * hospital and hospital_name are separate fields; each setter touches only its own, so
         * setting one does not fill the other.
         */
        private String hospital;
        /**
         * Held as text; any numeric use needs parsing by the caller, and a non-numeric value would
         * then fail there, not here.
         */
        private String answers;
        private String introduce;
        private String goodable;
        private String holderofanoffice;
        private String cid_name;
        private String cid_url;
        private String hospital_name;
        private String hospital_url;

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

        public String getFrontend_nickname() {
            return frontend_nickname;
        }

        public void setFrontend_nickname(String frontend_nickname) {
            this.frontend_nickname = frontend_nickname;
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

        public String getHolderofanoffice() {
            return holderofanoffice;
        }

        public void setHolderofanoffice(String holderofanoffice) {
            this.holderofanoffice = holderofanoffice;
        }

        public String getCid_name() {
            return cid_name;
        }

        public void setCid_name(String cid_name) {
            this.cid_name = cid_name;
        }

        public String getCid_url() {
            return cid_url;
        }

        public void setCid_url(String cid_url) {
            this.cid_url = cid_url;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getHospital_url() {
            return hospital_url;
        }

        public void setHospital_url(String hospital_url) {
            this.hospital_url = hospital_url;
        }

        /**
         * Lists every field in declaration order; null fields print as null, so the output alone
         * cannot tell a missing value from the text null.
         */
        @Override
        public String toString() {
            return "Doctorteam [uid=" + uid + ", usertype=" + usertype
                    + ", avatar=" + avatar + ", zname=" + zname
                    + ", frontend_nickname=" + frontend_nickname + ", hospital="
                    + hospital + ", answers=" + answers + ", introduce="
                    + introduce + ", goodable=" + goodable
                    + ", holderofanoffice=" + holderofanoffice + ", cid_name="
                    + cid_name + ", cid_url=" + cid_url + ", hospital_name="
                    + hospital_name + ", hospital_url=" + hospital_url + "]";
        }

    }
}
