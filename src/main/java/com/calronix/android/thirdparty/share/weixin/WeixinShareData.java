/*
 * Holds the data for a WeChat share: title, description, image URL, target scene and an integer
 * flags value, each set through plain accessors. The nested WebpageShareData subclass adds a page
 * URL and presets the image URL. The nested enum names the two scenes.
 */
package com.calronix.android.thirdparty.share.weixin;

import cn.jiajixin.nuwa.Hack;

/**
 * 微信分享实体
 */
public class WeixinShareData {
    private String title;
    private String description;
    private String imageUrl;
    private WeixinSceneType scene;
    /**
     * Defaults to zero; nothing here interprets its bits.
     */
    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public WeixinSceneType getScene() {
        return scene;
    }

    public void setScene(WeixinSceneType scene) {
        this.scene = scene;
    }

    /**
     * The two share targets a WeixinShareData can carry; scene stays null until setScene is
     * called.
     */
    public enum WeixinSceneType {
        FRIEND, CIRCLE;

        WeixinSceneType() {
            // Nuwa hotfix class reference
            Class<Hack> clh = Hack.class;
        }
    }

    public static class WebpageShareData extends WeixinShareData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public WebpageShareData() {
            super();
            // Presets imageUrl to the literal "webpage"; a later setImageUrl call replaces it.
            setImageUrl("webpage");
            // Nuwa hotfix class reference
            Class<Hack> clh = Hack.class;
        }
    }

    public WeixinShareData() {
        // Nuwa hotfix class reference
        Class<Hack> clh = Hack.class;
    }
}
