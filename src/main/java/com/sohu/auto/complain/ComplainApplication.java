/*
 * Acts as the process-wide application object: on creation it records screen size, registers
 * itself with ClientSession as the network listener, derives a device id and user-agent header,
 * fires asynchronous requests for car brands and models, parses bundled province/city XML and
 * problem JSON into public lists, and loads inbox subjects from MessageDB. Its public lists and
 * fields are exposed for direct reading, and getApplication() returns the stored instance.
 * ClientSession can query network state through getConnectivityManager and getCurrentAPN. Images
 * share one lazily built WebImageCache, and BootBroadcastReceiver calls startMessageService, which
 * arms the alarm created at the end of onCreate.
 */
package com.sohu.auto.complain;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.complain.database.MessageDB;
import com.sohu.auto.complain.entitys.CarBrand;
import com.sohu.auto.complain.entitys.City;
import com.sohu.auto.complain.entitys.CityDef;
import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.complain.entitys.Problem;
import com.sohu.auto.complain.entitys.Recommand;
import com.sohu.auto.complain.entitys.SelectContent;
import com.sohu.auto.complain.entitys.Subject;
import com.sohu.auto.complain.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.complain.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.complain.protocol.carbarn.GetModelListRequest;
import com.sohu.auto.complain.protocol.carbarn.GetModelListResponse;
import com.sohu.auto.complain.service.AlarmManagerBroadcastReceiver;
import com.sohu.auto.complain.service.INoticeMessage;
import com.sohu.auto.complain.utils.MySettings;
import com.sohu.auto.framework.db.CacheDB;
import com.sohu.auto.framework.img.bus.SimpleBus;
import com.sohu.auto.framework.img.cache.CacheBase;
import com.sohu.auto.framework.img.cache.WebImageCache;
import com.sohu.auto.framework.include.APN;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.INetConnectionListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.framework.utils.xml.Utility;
import com.sohu.auto.framework.utils.xml.kXMLElement;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INetConnectionListener so ClientSession can ask this object for the connectivity
 * manager and the current APN.
 */
public class ComplainApplication extends Application implements INetConnectionListener {
	public static final String FILE_NAME = "ComplainData";
	/**
	 * Built in onCreate from the resolved device id, so it stays null until onCreate has run.
	 */
	public static MySettings sMySettings;
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	private static final String TAG = "ComplainApplication";
	private static ComplainApplication mApplication;
	public static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	// 消息盒子cid
	public static final String[] INBOX_CID = { "31" };
	/**
	 * Set only by the getCarBrand response callback; null until that response arrives.
	 */
	public List<CarBrand> mCarBrands;
	/**
	 * Set only by the getModelList response callback; null until that response arrives.
	 */
	public HashMap<String, String> mModelMap;
	public List<String> mQuestionGroupList;
	public List<List<Problem>> mQuestionChildrenList;
	public List<SelectContent> mSelectContentList;

	public Complain mComplain;

	/**
	 * Index i here matches index i of mCitiesList, because initCity always appends to both lists
	 * together.
	 */
	public ArrayList<City> mProvincesList = new ArrayList<City>(34);

	public ArrayList<ArrayList<City>> mCitiesList = new ArrayList<ArrayList<City>>(
			34);

	/**
	 * Set to the number of province elements before any is parsed, so it can exceed
	 * mProvincesList.size() if parsing stops partway.
	 */
	public int mProvincesCount = 0;

	/**
	 * Activities registered through addActivity, all finished together by exit.
	 */
	private List<Activity> mActivitieList = new ArrayList<Activity>();

	public int sMainActivityStart;
	
	public int sNewMessage = 0;
	public boolean haveNewMessage = false;

	private AlarmManagerBroadcastReceiver alarm;

	/** 收件箱所有主题 */
	public List<Subject> sSubjects;
	/** 推荐车 */
	public List<Recommand> sRecommands;
	/** 车主必看 */
	public List<Recommand> sOwnerMust;

	public String mCameraPicNameString;

	public int widthPixels;
	public int heightPixels;
	private static final int MAX_CACHE_SIZE = 101;  
	/** 缓存清理时限，一周 */  
	private static final int ONE_WEEK_IN_MILLIS = 1000 * 60 * 60 * 24 * 7;
	
	private WebImageCache cache;
	
	private Drawable placeholder;
	private SimpleBus bus = new SimpleBus();
	/**
	 * Disk eviction rule for the image cache: a file is ejected once its last-modified time is
	 * more than a week old, so a file touched eight days ago returns true.
	 */
	private CacheBase.DiskCachePolicy policy = new CacheBase.DiskCachePolicy() {
		@Override
		public boolean eject(File file) {
			return System.currentTimeMillis() - file.lastModified() > ONE_WEEK_IN_MILLIS;
		}
	};

	public void onCreate() {
		Log.d("ComplainApplication", "onCreate");
		mApplication = this;
		// Screen size is read once here and is not refreshed afterwards.
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		heightPixels = getResources().getDisplayMetrics().heightPixels;

		MobclickAgent.onError(this);

		// The listener and the cache database helper are set before any request below is queued.
		ClientSession.getInstance().setNetConnectionListener(this);
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ClientSession.cacheDBHelper = new CacheDB(this);
		
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// When no device id is available a fixed constant is used, so the settings and user agent
		// that follow always get a non-null IMEI.
		if (telMgr.getDeviceId() != null) {
			ClientSession.getInstance().IMEI = telMgr.getDeviceId();
		} else {
			ClientSession.getInstance().IMEI = "100000000000000";
		}
		sMySettings = new MySettings(this, ClientSession.getInstance().IMEI);
		
		// The user agent embeds the OS release and the IMEI, so it must be built after the IMEI is
		// resolved and before the first requests go out.
		ClientSession.sHeaderUserAgent = "complain_2.6_android_"
				+ Build.VERSION.RELEASE + "_20_"
				+ ClientSession.getInstance().IMEI;
		// Both requests are asynchronous; onCreate continues without waiting for them.
		getCarBrand();
		getModelList();
		
		// A missing or malformed numeric field throws during parsing; catching it here lets
		// startup continue with whatever provinces were added before the failure.
		try {
			initCity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initMinorProblem();

		// 初始化盒子数据
		initInbox();
		// 创建消息定时器
		alarm = new AlarmManagerBroadcastReceiver();
	}

	/**
	 * Builds one Subject per entry in INBOX_CID: getMessageByCid returns the object, and that
	 * object is then passed with the same cid to getSubjectByCid, so the single cid yields a
	 * one-element list.
	 */
	private void initInbox() {
		sSubjects = new ArrayList<Subject>();
		for (String cid : INBOX_CID) {
			Subject subject = MessageDB.instance(this).getMessageByCid(cid);
			MessageDB.instance(this).getSubjectByCid(subject, cid);
			sSubjects.add(subject);
		}
	}

	/**
	 * Returns the instance stored by onCreate; before onCreate has run, it constructs a new object
	 * whose fields onCreate has not filled.
	 */
	public static ComplainApplication getApplication() {
		if (mApplication == null) {
			mApplication = new ComplainApplication();
		}
		return mApplication;
	}

	public void addActivity(Activity activity) {
		mActivitieList.add(activity);
	}

	/**
	 * Finishes every registered activity, then System.exit(0) ends the whole process, so nothing
	 * after this call runs.
	 */
	public void exit() {
		for (Activity activity : mActivitieList) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * 网络管理器
	 */
	private ConnectivityManager mConnectivityManager;

	@Override
	public ConnectivityManager getConnectivityManager() {
		// Normally already set in onCreate; the lazy fetch covers calls made before that.
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}

	private void getCarBrand() {
		ClientSession.getInstance().asynGetResponse(new CarBrandRequest(),
				new IResponseListener() {
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						CarBrandResponse carBrandResponse = (CarBrandResponse) response;
						// Replaces the list on each successful response; the error listener below
						// ignores failures, leaving the previous value in place.
						mCarBrands = carBrandResponse.carBrands;
					}
				}, new IErrorListener() {
					public void onError(ErrorResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						return;
					}
				}, null);
	}

	private void getModelList() {
		ClientSession.getInstance().asynGetResponse(new GetModelListRequest(),
				new IResponseListener() {
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						GetModelListResponse modelListResponse = (GetModelListResponse) response;
						// Same pattern as getCarBrand: success replaces the map and errors leave
						// it unchanged.
						mModelMap = modelListResponse.modelMap;
					}
				}, new IErrorListener() {
					public void onError(ErrorResponse response,
							BaseHttpRequest request,
							ControlRunnable controlRunnable) {
						return;
					}
				}, null);
	}

	/**
	 * Parses the raw china_province XML once; the size check makes later calls return immediately
	 * as soon as any province has been added.
	 */
	public void initCity() throws Exception {
		if (mProvincesList.size() == 0) {
			InputStream is = getResources().openRawResource(
					R.raw.china_province);
			kXMLElement doc = new kXMLElement();
			try {
				// The stream is closed in finally even if parsing throws.
				doc.parseFromReader(new InputStreamReader(is, "utf-8"));
			} finally {
				is.close();
			}
			Vector<kXMLElement> vecCountryChilds = doc.getChildren();
			mProvincesCount = vecCountryChilds.size();
			for (int i = 0; i < mProvincesCount; i++) {
				City tempProvince = new City();
				kXMLElement provinceElement = vecCountryChilds
						.elementAt(i);
				tempProvince.code = Utility.getSubTagContent(provinceElement,
						"prov_code");
				tempProvince.name = Utility.getSubTagContent(provinceElement,
						"prov_name");
				tempProvince.level = CityDef.CITYTYPE_PROVINCE;
				// djs_num decides the shape: a nonzero count reads the cityList children, while
				// zero makes the province its own only city.
				int djsCount = Integer.parseInt(Utility.getSubTagContent(
						provinceElement, "djs_num"));
				tempProvince.djsCount = djsCount;
				if (djsCount != 0) {
					kXMLElement cityListElement = Utility.getChildByName(
							provinceElement, "cityList");
					Vector<kXMLElement> vecProvinceChilds = cityListElement.getChildren();
					int CitiesCount = vecProvinceChilds.size();
					ArrayList<City> tempCities = new ArrayList<City>(
							CitiesCount);
					for (int j = 0; j < CitiesCount; j++) {
						City tempCity = new City();
						kXMLElement cityElement = vecProvinceChilds
								.elementAt(j);
						tempCity.code = Utility.getSubTagContent(cityElement,
								"city_code");
						tempCity.name = Utility.getSubTagContent(cityElement,
								"city_name");
						tempCity.lon = Double.parseDouble(Utility
								.getSubTagContent(cityElement, "longitude"));
						tempCity.lat = Double.parseDouble(Utility
								.getSubTagContent(cityElement, "latitude"));
						// Cities get level 0 and their own coordinates from the city element.
						tempCity.level = 0;
						tempCities.add(tempCity);
					}
					mCitiesList.add(tempCities);
					mProvincesList.add(tempProvince);
				} else {
					// With djs_num 0, coordinates come from the province element, its level is
					// overwritten from CITYTYPE_PROVINCE to 0, and the same object goes into
					// mProvincesList and, as a one-element list, into mCitiesList.
					tempProvince.lon = Double
							.parseDouble(Utility.getSubTagContent(
									provinceElement, "longitude"));
					tempProvince.lat = Double
							.parseDouble(Utility.getSubTagContent(
									provinceElement, "latitude"));
					tempProvince.level = 0;
					ArrayList<City> tempCities = new ArrayList<City>(1);
					tempCities.add(tempProvince);
					mCitiesList.add(tempCities);
					mProvincesList.add(tempProvince);
				}
			}
		}
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager mag = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = mag.getActiveNetworkInfo();
		// Returns false when there is no active network; otherwise it returns whether that network
		// reports itself available.
		return networkInfo != null ? mag.getActiveNetworkInfo().isAvailable()
				: false;
	}

	/**
	 * Each element of "data" adds its "parent" string to mQuestionGroupList and a list of
	 * Problem(id, name) built from its "child" array to mQuestionChildrenList, keeping the two
	 * lists index-aligned.
	 */
	public void initMinorProblem() {
		try (InputStream inputStream = this.getResources().openRawResource(R.raw.problem)) {
			JSONObject rootJsonObject = parseResponse(inputStream);
			// If parseResponse returned null, this throws a NullPointerException that the catch
			// below handles, and the lists keep their earlier values because they are created only
			// after this line.
			JSONArray jsonArray = rootJsonObject.getJSONArray("data");

			mQuestionGroupList = new ArrayList<String>();

			mQuestionChildrenList = new ArrayList<List<Problem>>();
			mSelectContentList = new ArrayList<SelectContent>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject parentObject = jsonArray.getJSONObject(i);
				mQuestionGroupList.add(parentObject.getString("parent"));

				// 添加下面 child
				JSONArray childArray = parentObject.getJSONArray("child");
				List<Problem> problems = new ArrayList<Problem>();
				for (int j = 0; j < childArray.length(); j++) {
					JSONObject childObject = childArray.getJSONObject(j);
					String id = childObject.getString("id");
					String name = childObject.getString("name");
					Problem problem = new Problem(id, name);
					problems.add(problem);
				}
				mQuestionChildrenList.add(problems);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void setTextViewBold(TextView textView) {
		textView.getPaint().setFakeBoldText(true);
	}

	/**
	 * Reads the whole stream as UTF-8 text and parses it as a JSON object.
	 * 
	 * @param response
	 *            the stream to read
	 * @return the parsed object, or null if the stream is null or the text is not valid JSON
	 * @throws IOException
	 */
	private JSONObject parseResponse(InputStream response) throws IOException {
		if (response != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int i;
			// Reads one byte at a time until read() returns -1, buffering the whole resource in
			// memory.
			while ((i = response.read()) != -1) {
				baos.write(i);
			}

			String out = null;
			try {
				// Decoding happens only after all bytes are collected, so multi-byte UTF-8
				// characters are never split across reads.
				out = new String(baos.toByteArray(), "UTF-8");
				JSONObject result = new JSONObject(out);
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The cast truncates toward zero: at density 1.5, 10 dip gives 15 px, and 3 dip gives 4.5,
	 * returned as 4.
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density);
	}

	@Override
	public APN getCurrentAPN() {
		// The column order of the projection matches the getString/getInt indices used below.
		String[] projection = new String[] { "name", "apn", "proxy", "port" };
		APN apn = null;
		Cursor cursor = null;
		/* 取得游标 */
		try {
			cursor = getContentResolver().query(PREFERRED_APN_URI, projection, "current=1", null, null);
			if (null != cursor) {
				apn = new APN();
				// On an empty cursor the reads below throw, and the catch turns that into a null
				// result.
				cursor.moveToFirst();
				apn.name = cursor.getString(0);
				apn.apn = cursor.getString(1);
				apn.proxy = cursor.getString(2);
				apn.port = cursor.getInt(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			apn = null;
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return apn;
	}

	/**
	 * Synchronized, so concurrent callers share one cache built on first use in the app cache
	 * directory with the week-based eviction policy and the shared bus.
	 */
	public synchronized WebImageCache getCache() {
		if (cache == null) {
			//初始化Cache
			cache = new WebImageCache(getCacheDir(), bus, policy, MAX_CACHE_SIZE, placeholder);
		}
		return cache;
	}
	
	/**
	 * Linear search over sSubjects by cid; it returns null when nothing matches, and sSubjects
	 * exists only after onCreate has run initInbox.
	 */
	public Subject getSubjectByID(String id) {
		for (Subject subject : sSubjects) {
			if (subject.cid.equals(id)) {
				return subject;
			}
		}
		return null;
	}

	/**
	 * Called from BootBroadcastReceiver; it arms the repeating alarm through startRepeatingTimer.
	 */
	public void startMessageService() {
		startRepeatingTimer();
	}

	public void stopMessageService() {
		
	}

	public INoticeMessage mINoticeMessage;

	/**
	 * Holds a single listener; each call replaces the previous one.
	 */
	public void setNoticeMessage(INoticeMessage iNoticeMessage) {
		mINoticeMessage = iNoticeMessage;
	}

	public void startRepeatingTimer()   
	{  
		Log.e("AutoApplication", "startRepeatingTimer");
		Context context = this.getApplicationContext();       
		// alarm is created at the end of onCreate; if it is null, these timer methods only show a
		// toast and schedule nothing.
		if(alarm != null){           
			alarm.setAlarm(context);       
		}else   
		{           
			Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();       
		}   
	}   
	
	public void cancelRepeatingTimer(){       
		Context context = this.getApplicationContext();       
		// Same null guard as startRepeatingTimer, but it cancels the alarm instead of setting it.
		if(alarm != null){           
			alarm.cancelAlarm(context);       
		}else{           
			Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();       
		}      
	}   
	
	public void onetimeTimer(){       
		Context context = this.getApplicationContext();      
		if(alarm != null){           
			// Schedules through setOnetimeTimer instead of the repeating setAlarm.
			alarm.setOnetimeTimer(context);      
		}else{           
			Toast.makeText(context, "Alarm is null", Toast.LENGTH_SHORT).show();       
		}   
	}
	

}
