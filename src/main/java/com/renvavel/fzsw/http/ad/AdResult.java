/*
 * Mirrors the ad server's JSON: a status and data.adspace[]. Each adspace holds creative[], and
 * each creative holds native fields, impression and click URL lists and a landing URL. The fields
 * are private and have getters only, so their values come from parsing. getTargetUrl reads just
 * the first adspace and its first creative.
 */
package com.renvavel.fzsw.http.ad;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the own ad server, parsed with Gson.
 */
public class AdResult implements Serializable {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Landing page of the first creative, or null.
     */
    public static String getTargetUrl(AdResult adResult) {
        // Every level is checked before it is used. For example,
        // {"status":0,"data":{"adspace":[]}} returns null instead of throwing; so does an adspace
        // whose creative list is missing.
        if (adResult == null || adResult.data == null || adResult.data.adspace == null || adResult.data.adspace.isEmpty()) {
            return null;
        }
        DataBean.AdspaceBean adspaceBean = adResult.data.adspace.get(0);
        if (adspaceBean == null || adspaceBean.creative == null || adspaceBean.creative.isEmpty()) {
            return null;
        }
        DataBean.AdspaceBean.CreativeBean creativeBean = adspaceBean.creative.get(0);
        return creativeBean == null ? null : creativeBean.landing_url;
    }

    public static class DataBean implements Serializable {

        private List<AdspaceBean> adspace;

        public List<AdspaceBean> getAdspace() {
            return adspace;
        }

        public static class AdspaceBean implements Serializable {

            private List<CreativeBean> creative;

            public List<CreativeBean> getCreative() {
                return creative;
            }

            public static class CreativeBean implements Serializable {

                /**
                 * The underscored field names match the JSON keys, because Gson maps by field name
                 * when there is no annotation.
                 */
                private List<AdNativeBean> ad_native;
                private List<String> impression;
                private List<String> click;
                private String landing_url;

                public List<AdNativeBean> getAd_native() {
                    return ad_native;
                }

                public List<String> getImpression() {
                    return impression;
                }

                public List<String> getClick() {
                    return click;
                }

                public static class AdNativeBean implements Serializable {

                    private String index_value;
                    private String required_value;

                    public String getIndex_value() {
                        return index_value;
                    }

                    public String getRequired_value() {
                        return required_value;
                    }
                }
            }
        }
    }
}
