/*
 * Builds a WeChat webpage share from a URL, title and description, and sends it through an IWXAPI
 * handle. Only the Context constructor creates and registers that handle. The no-argument
 * constructor leaves both the handle and the context null, so shareWebPage needs an instance built
 * with a Context.
 */
package com.huawei.support.mobile.module.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.support.mobile.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareToWeiXin {
    private IWXAPI wxApi; // 微信API
    private Context context;

    public ShareToWeiXin() {
    }

    public ShareToWeiXin(Context context) {
        this.context = context;
        // The handle is created and registered once per instance, and every later shareWebPage
        // call on this instance reuses it.
        wxApi = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    /**
     * 分享网页
     *
     * @param scene       发送该信息的场景。0 表示聊天界面对话（即到朋友），其他值表示朋友圈
     * @param request     网页地址
     * @param title       标题。type为2且分享到朋友圈时,以description作为标题
     * @param description 描述
     * @param type        分享类型
     */
    public void shareWebPage(int scene, String request, String title, String description, int type) {
        String titleStr = "";
        // Type 2 sent to any non-zero scene uses the description as the title. For example, type 2
        // with scene 1 gives title = description, while type 2 with scene 0 keeps the given title.
        if (2 == type && 0 != scene) {
            titleStr = description;
        } else {
            titleStr = title;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = request;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = titleStr;
        msg.description = description;

        // The app icon becomes the thumbnail; if decoding returns null, the message is sent
        // without one.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon);
        if (null != thumb) {
            msg.setThumbImage(thumb);
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only scene 0 maps to a chat session; any other value, including negatives, goes to the
        // timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

}
