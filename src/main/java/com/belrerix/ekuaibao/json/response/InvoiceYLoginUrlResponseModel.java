/*
 * Same shape as the T variant: getObject returns an InvocieUrl with url and redirect_url, but this
 * nested class is its own type.
 */
package com.belrerix.ekuaibao.json.response;

/**
 * 发票平台登录地址: object = {url, redirect_url}
 */
public class InvoiceYLoginUrlResponseModel extends SampleResponseModel {

    private InvocieUrl object;

    @Override
    public InvocieUrl getObject() {
        return object;
    }

    public void setObject(InvocieUrl object) {
        this.object = object;
    }

    /**
     * Static nested. redirect_url keeps the underscore of its key, which is why the accessors are
     * getRedirect_url and setRedirect_url.
     */
    public static class InvocieUrl implements java.io.Serializable {

        private String url;
        /**
         * Null when the reply carries no redirect address.
         */
        private String redirect_url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public void setRedirect_url(String redirect_url) {
            this.redirect_url = redirect_url;
        }
    }
}
