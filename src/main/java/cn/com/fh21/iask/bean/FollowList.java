/*
 * Holds a response with a total string and a list of Doctor records, beside the logid, errno and
 * errmsg values inherited from Captchar. Values are stored as given, with no parsing, validation
 * or defaults, and unset fields remain null. The nested Doctor has the fields of
 * DoctorList2.Doctorlist minus hospitalid and ismain and plus answers, and the outer toString
 * prints every Doctor through its own toString.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

public class FollowList extends Captchar {

    /**
     * Text, not a number; it is set independently of doctor, so it need not equal the list's size.
     */
    private String total;

    /**
     * Stored by reference with no copy, so later changes to the list passed to the setter show up
     * here; null until set.
     */
    private List<Doctor> doctor;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<Doctor> getDoctor() {
        return doctor;
    }

    public void setDoctor(List<Doctor> doctor) {
        this.doctor = doctor;
    }

    /**
     * Concatenation turns a null total or list into the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "FollowList [total=" + total + ", doctor=" + doctor + ", logid="
                + logid + ", errno=" + errno + ", errmsg=" + errmsg + "]";
    }

    /**
     * Static nested, so instances are created without a FollowList; it has fifteen String fields,
     * each with a plain getter and setter.
     */
    public static class Doctor {
        private String uid;
        private String frontend_nickname;
        private String default_avatar;
        /**
         * The one field this type has that DoctorList2.Doctorlist lacks; it is text, so numeric
         * use needs parsing by the caller.
         */
        private String answers;
        private String cid_name;
        private String cid_url;
        private String cid_wapurl;
        private String hospital_name;
        private String hospital_url;
        private String hospital_wapurl;
        private String position;
        private String education;
        private String goodable;
        private String introduce;
        private String tel_consult;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getFrontend_nickname() {
            return frontend_nickname;
        }

        public void setFrontend_nickname(String frontend_nickname) {
            this.frontend_nickname = frontend_nickname;
        }

        public String getDefault_avatar() {
            return default_avatar;
        }

        public void setDefault_avatar(String default_avatar) {
            this.default_avatar = default_avatar;
        }

        public String getAnswers() {
            return answers;
        }

        public void setAnswers(String answers) {
            this.answers = answers;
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

        public String getCid_wapurl() {
            return cid_wapurl;
        }

        public void setCid_wapurl(String cid_wapurl) {
            this.cid_wapurl = cid_wapurl;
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

        public String getHospital_wapurl() {
            return hospital_wapurl;
        }

        public void setHospital_wapurl(String hospital_wapurl) {
            this.hospital_wapurl = hospital_wapurl;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getGoodable() {
            return goodable;
        }

        public void setGoodable(String goodable) {
            this.goodable = goodable;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getTel_consult() {
            return tel_consult;
        }

        public void setTel_consult(String tel_consult) {
            this.tel_consult = tel_consult;
        }

        /**
         * Prints the fifteen fields in declaration order, so a new field must be added here too to
         * appear in the output.
         */
        @Override
        public String toString() {
            return "Doctor [uid=" + uid + ", frontend_nickname="
                    + frontend_nickname + ", default_avatar=" + default_avatar
                    + ", answers=" + answers + ", cid_name=" + cid_name
                    + ", cid_url=" + cid_url + ", cid_wapurl=" + cid_wapurl
                    + ", hospital_name=" + hospital_name + ", hospital_url="
                    + hospital_url + ", hospital_wapurl=" + hospital_wapurl
                    + ", position=" + position + ", education=" + education
                    + ", goodable=" + goodable + ", introduce=" + introduce
                    + ", tel_consult=" + tel_consult + "]";
        }


    }
}
