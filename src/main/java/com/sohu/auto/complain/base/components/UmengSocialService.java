/*
 * Builds a Umeng share panel for one piece of text. The constructor stores the text, loads an
 * asset image into a byte array, then registers custom entries for Sina Weibo, Tencent Weibo, SMS,
 * WeChat chat and WeChat timeline. The Weibo entries call UMServiceFactory.shareTo with the stored
 * text plus an appended mention and the loaded image bytes. The WeChat entries check the installed
 * app, send a text request through the IWXAPI in the public api field, and on success post an
 * analytics record to Umeng. The nested config class switches built-in platforms through static
 * flags, and openShare shows the panel once construction has finished.
 */
package com.sohu.auto.complain.base.components;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sohu.auto.complain.R;
import com.sohu.auto.debug.Print;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.socialize.bean.APP_PLATFORM;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <h3>描述</h>: 友盟分享功能服务类, 设置分享内容及图片,具体分享平台的配置,可以在 SocialDemoConfig 里面设置
 * 相关设置可在{@link SocialDemoConfig}初始化
 *@see  #openShare(boolean)
 */
public class UmengSocialService {
	    
        /**
         * Opens the panel on the stored context, using the service and global config that the
         * constructor set up; flag is passed through to the Umeng call unchanged.
         */
        public void openShare (boolean flag) {
        	mUmSocialService.openShare(mContext, flag);
        }
        
		/**
		 * 获取要分享的图片,暂时默认一张即可
		 */
		private void getImageByteArray() {
			// Reads the whole asset image into mShareImage, which both Weibo listeners pass to
			// shareTo. On IOException the stack trace is printed and mShareImage is not assigned,
			// so it stays null after a first construction.
			InputStream shareImageStream = null;
			try {
				shareImageStream = mContext.getAssets().open(WEIBO_SHARE_IMAGE);
				// available() only sizes the buffer's initial capacity; the loop still copies
				// every byte, up to 1024 at a time, until read returns -1.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(shareImageStream.available());
				byte[] b = new byte[1024];
				int len = 0;
				while (-1 != (len = shareImageStream.read(b))) {
					baos.write(b, 0, len);
				}
				baos.flush();
				mShareImage = baos.toByteArray();
				baos.close();
				shareImageStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		/**
		 * 设置自定义新浪平台及腾讯微博平台点击监听
		 */
		private void setCustomSocialService () {
			// The listener ignores the shareContent and shareImage arguments that Umeng passes in,
			// and uses the stored text with a suffix and the asset bytes instead; the Tencent
			// entry below does the same with its own suffix.
			CustomPlatform sinaCustomPlatform = new CustomPlatform("新浪微博", R.drawable.umeng_socialize_sina_on);
			sinaCustomPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage) {
					String sinaString = mShareContentString + " (@示例用户)";
					Print.println( "sinaString : " + sinaString );
					// The cast requires the constructor's context to be an Activity, as does the
					// intent lookup in addWeiXinPlatform.
					UMServiceFactory.shareTo((Activity) mContext, SHARE_MEDIA.SINA, sinaString, mShareImage);
				}
			};
			CustomPlatform tencentCustomPlatform = new CustomPlatform("腾讯微博", R.drawable.umeng_socialize_tx_on);
			tencentCustomPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage) {
					UMServiceFactory.shareTo((Activity) mContext, SHARE_MEDIA.TENCENT, mShareContentString + " (@sampleuser)", mShareImage);
				}
			};
			// Clearing these shared static flags before getSocialConfig leaves its setPlatforms
			// list empty and passes false for the Facebook, Twitter and Google app platforms. The
			// flags stay false for every config built afterwards.
			SocialDemoConfig.SUPPORT_SINA = false;
			SocialDemoConfig.SUPPORT_RENR = false;
			SocialDemoConfig.SUPPORT_DOUBAN = false;
			SocialDemoConfig.SUPPORT_QZONE = false;
			SocialDemoConfig.SUPPORT_TENC = false;
			SocialDemoConfig.SUPPORT_FACEBOOK = false;
			SocialDemoConfig.SUPPORT_TWITTER = false;
			SocialDemoConfig.SUPPORT_GOOGLE = false;
			SocializeConfig mConfig = SocialDemoConfig.getSocialConfig(mContext);
			mConfig.setShareMail(false);
			mConfig.addCustomPlatform(sinaCustomPlatform);
			mConfig.addCustomPlatform(tencentCustomPlatform);
			mConfig.setShareSms(true);	//设置短息分享平台
			// addWeiXinPlatform, called next, fetches the service again by the same descriptor and
			// installs this config as its global config.
			mUmSocialService.setShareContent( mSmsShareString );
			addWeiXinPlatform(mConfig);
		}
		
		/**
		 * Created and registered in addWeiXinPlatform; both WeChat listeners read it when clicked.
		 */
		public IWXAPI api;
		private void addWeiXinPlatform( SocializeConfig config ) {
			
			api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
			api.registerApp(APP_ID);
			// Hands the activity's launching intent to the WeChat API. A response is cast to
			// SendAuth.Resp and its user name is printed, while requests are ignored.
			api.handleIntent( ((Activity)mContext).getIntent(), new IWXAPIEventHandler() {
				
				@Override
				public void onResp(BaseResp baseResp) {
					SendAuth.Resp resp = (SendAuth.Resp) baseResp;
					System.out.println( resp.userName );
				}

				@Override
				public void onReq(BaseReq baseReq) {
				}
			});
			CustomPlatform mWXPlatform = new CustomPlatform("微信", R.drawable.weixin_icon);
			mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage ) {
					// Checks run in order, missing app and then unsupported API version, each
					// showing a short toast; the text is sent to a WeChat chat only when both
					// pass.
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					} else if (!api.isWXAppSupportAPI()) {
						Toast.makeText(mContext, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
					} else {
						boolean sendReq = sendByWX(api, mShareContentString, shareImage, false );
						// A successful sendReq is the only trigger for the analytics post. The
						// post is tagged wxsession and carries the content and image Umeng
						// supplied to the listener rather than the stored text.
						if ( sendReq ) {
								UMSocialService anaService = UMServiceFactory.getUMSocialService(
										"Complain_Android", RequestType.ANALYTICS); 
								UMShareMsg shareMsg = new UMShareMsg();
								shareMsg.text = shareContent;
								shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
								anaService.postShareByCustomPlatform(mContext, null, "wxsession",
										shareMsg, null);
						}
					}
				}
			};
			CustomPlatform mWXCircle = new CustomPlatform("朋友圈", R.drawable.wxcircel);
			mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform customPlatform, String shareContent,
						UMediaObject shareImage ) {
					if (!api.isWXAppInstalled()) {
						Toast.makeText(mContext, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					} else if (!api.isWXAppSupportAPI()) {
						Toast.makeText(mContext, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
					} else {
						// Same flow as the chat entry, but toCircle is true, which selects the
						// timeline scene, and the analytics tag is wxtimeline.
						boolean sendReq = sendByWX(api, mShareContentString, shareImage, true);
						if ( sendReq ) {
							UMSocialService anaService = UMServiceFactory.getUMSocialService(
									"Complain_Android", RequestType.ANALYTICS); 
							UMShareMsg shareMsg = new UMShareMsg();
							shareMsg.setMediaData(UMRichMedia.toUMRichMedia(shareImage));
							shareMsg.text = shareContent;
							anaService.postShareByCustomPlatform(mContext, null, "wxtimeline",
									shareMsg, null);
						}
					}
				}
			};
			// 根据requestType获取一个UMSocialService对象
			mUmSocialService = UMServiceFactory.getUMSocialService("Complain_Android", RequestType.SOCIAL);
			// Mail is disabled again here. setGlobalConfig then applies the config, which now
			// holds the Weibo, SMS and both WeChat entries, to the service the panel opens from.
			config.setShareMail(false);
			config.addCustomPlatform( mWXPlatform );
			config.addCustomPlatform( mWXCircle );
			mUmSocialService.setGlobalConfig(config);
		}
		/** 微信朋友圈对应手机sdk中的WXSceneTimeline  
		    微信好友对应手机sdk中的WXSceneSession 
		 */
		private boolean sendByWX(IWXAPI api, String shareContent, UMediaObject shareImage, 
				boolean toCircle ) {
			//初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = shareContent;
			//用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			
			// The message carries the same text in its text object and in its description.
			msg.description = shareContent;
			//初始化一个req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type followed by the current milliseconds, so a clock
			// value of 12345 gives "text12345".
			req.transaction = buildTransaction("text");
			req.message = msg;
			// true posts to the WeChat timeline, false to a one-to-one chat session.
			req.scene = ( toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
			//调用api接口发送数据到微信
			boolean sendReq = api.sendReq(req);
			System.out.println( "sendReq : "+sendReq );
			// The result tells whether the request was handed to WeChat; both listeners send the
			// analytics post only when it is true.
			return sendReq;
		}
		private String buildTransaction( String type ) {
			// A null type yields the bare timestamp string.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+System.currentTimeMillis();
		}
		
		
		
		private static final int THUMB_SIZE = 150;
		private static final String APP_ID = "YOUR_WECHAT_APP_ID";
		private static final String WEIBO_SHARE_IMAGE = "weibo_share.png";
		/**
		 * Filled by getImageByteArray during construction and read later by the Weibo listeners.
		 */
		private byte[] mShareImage;
		private UMSocialService mUmSocialService;
		private Context mContext;
		private String mShareContentString;
		private String mSmsShareString;
		/**
		 * Order matters: the image is loaded and the platforms registered before openShare can be
		 * used. shareSms is stored only when shareContent is non-null, so a null shareContent
		 * leaves both strings null.
		 */
		public UmengSocialService( Context context, String shareContent, String shareSms ) {
			mContext = context;
			mUmSocialService = UMServiceFactory.getUMSocialService("Complain_Android", RequestType.SOCIAL);
			if (shareContent != null) {
				mShareContentString = shareContent;
				mSmsShareString = shareSms;
			}
			getImageByteArray();
			setCustomSocialService();
			
		}
/**
 * Static flags decide which built-in platforms a new config lists; the flags and the weak set are
 * shared by every instance of the outer class.
 */
private static class SocialDemoConfig {

	
	public static boolean SUPPORT_SINA = true;
	public static boolean SUPPORT_RENR = true;
	public static boolean SUPPORT_DOUBAN = true;
	public static boolean SUPPORT_QZONE = true;
	public static boolean SUPPORT_TENC = true;
	public static boolean SUPPORT_FACEBOOK = true;
	public static boolean SUPPORT_TWITTER = true;
	public static boolean SUPPORT_GOOGLE = true;

	/**
	 * Weak references let configs be garbage-collected while nofifyConfigChange can still update
	 * the ones that are alive.
	 */
	private static final Set<WeakReference<SocializeConfig>> wCigs = new HashSet<WeakReference<SocializeConfig>>();

	/**
	 * Builds a fresh config from the current flags, in the order QZone, Sina, Tencent, Renren,
	 * Douban, and registers it weakly. With all five flags true it lists five platforms; with all
	 * false, an empty array.
	 */
	public static final SocializeConfig getSocialConfig(Context context) {
		SocializeConfig config = new SocializeConfig();
		WeakReference<SocializeConfig> ref = new WeakReference<SocializeConfig>(config);
		wCigs.add(ref);
		List<SHARE_MEDIA> supportMedias = new ArrayList<SHARE_MEDIA>();
		//设置需要支持的社会化平台,将平台图标显示在分享列表中
		if (SUPPORT_QZONE)
			supportMedias.add(SHARE_MEDIA.QZONE);
		if (SUPPORT_SINA)
			supportMedias.add(SHARE_MEDIA.SINA);
		if (SUPPORT_TENC)
			supportMedias.add(SHARE_MEDIA.TENCENT);
		if (SUPPORT_RENR)
			supportMedias.add(SHARE_MEDIA.RENREN);
		if (SUPPORT_DOUBAN)
			supportMedias.add(SHARE_MEDIA.DOUBAN);
		config.setPlatforms(supportMedias.toArray(new SHARE_MEDIA[supportMedias
				.size()]));
		//设置是否支持第三方应用平台
		config.supportAppPlatform(context, APP_PLATFORM.FACEBOOK, "Complain_Android",
				SUPPORT_FACEBOOK);
		config.supportAppPlatform(context, APP_PLATFORM.TWITTER, "Complain_Android", 
				SUPPORT_TWITTER);
		config.supportAppPlatform(context, APP_PLATFORM.GOOGLE, "Complain_Android",
				SUPPORT_GOOGLE);
		return config;
	}

	/**
	 * 当配置信息改变的时候，调用此方法
	 */
	public static final synchronized void nofifyConfigChange(Context context) {
		// Cleared references are collected here and removed after the loop, because removing from
		// wCigs during the for-each loop would throw ConcurrentModificationException.
		Set<WeakReference<SocializeConfig>> deltable = new HashSet<WeakReference<SocializeConfig>>();
		for (WeakReference<SocializeConfig> ref : wCigs) {
			SocializeConfig cig = ref.get();
			if (null != cig) {
				// Live configs get the list from getSupportPlatforms, which uses the same order as
				// getSocialConfig, so new and updated configs agree.
				cig.setPlatforms(getSupportPlatforms());
				cig.supportAppPlatform(context, APP_PLATFORM.FACEBOOK, "Complain_Android",
						SUPPORT_FACEBOOK);
				cig.supportAppPlatform(context, APP_PLATFORM.TWITTER, "Complain_Android",
						SUPPORT_TWITTER);
				cig.supportAppPlatform(context, APP_PLATFORM.GOOGLE, "Complain_Android",
						SUPPORT_GOOGLE);
			} else {
				deltable.add(ref);
			}
		}
		for (WeakReference<SocializeConfig> ref : deltable) {
			if (wCigs.contains(ref)) {
				wCigs.remove(ref);
			}
		}
		
		// Also pushes the platform list to the service fetched under a different descriptor from
		// the one the outer class uses.
		UMSocialService umSocialService = UMServiceFactory.getUMSocialService("no private config", RequestType.SOCIAL);
		SocializeConfig config = umSocialService.getConfig();
		config.setPlatforms(getSupportPlatforms());
		umSocialService.setGlobalConfig(config);
	}

	//获取所有配置的平台信息
	public static final SHARE_MEDIA[] getSupportPlatforms() {
		// Applies the same flag checks as getSocialConfig; for example, only SUPPORT_SINA and
		// SUPPORT_DOUBAN true gives [SINA, DOUBAN].
		List<SHARE_MEDIA> lists = new ArrayList<SHARE_MEDIA>();
		//设置需要支持的社会化平台
		if (SUPPORT_QZONE)
			lists.add(SHARE_MEDIA.QZONE);
		if (SUPPORT_SINA)
			lists.add(SHARE_MEDIA.SINA);
		if (SUPPORT_TENC)
			lists.add(SHARE_MEDIA.TENCENT);
		if (SUPPORT_RENR)
			lists.add(SHARE_MEDIA.RENREN);
		if (SUPPORT_DOUBAN)
			lists.add(SHARE_MEDIA.DOUBAN);
		return lists.toArray(new SHARE_MEDIA[lists.size()]);
	}
}
}
