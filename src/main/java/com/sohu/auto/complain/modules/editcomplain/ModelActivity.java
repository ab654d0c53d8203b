/*
 * Lets the user pick one car brand and returns it to the caller as a result. The brand list is the
 * application-wide mCarBrands. onCreate first builds a row of hot brands by matching fixed names
 * against it, then createListView groups the same list by first character through filterIndex and
 * shows it in an indexed tree view. Tapping a hot brand or a tree child sets RESULT_OK with
 * brandIdString, brandNameString and brandPosition, where brandPosition indexes mCarBrands, then
 * finishes; the back control finishes with RESULT_CANCELED and no data.
 */
package com.sohu.auto.complain.modules.editcomplain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sohu.auto.complain.ComplainApplication;
import com.sohu.auto.complain.R;
import com.sohu.auto.complain.base.BaseActivity;
import com.sohu.auto.complain.base.view.CustomHorizontalScrollView;
import com.sohu.auto.complain.base.view.iphonetreeview.IndexIndicatorView;
import com.sohu.auto.complain.base.view.iphonetreeview.IphoneTreeView;
import com.sohu.auto.complain.entitys.CarBrand;
import com.sohu.auto.complain.modules.editcomplain.adapter.BrandAdapter;
import com.sohu.auto.complain.modules.editcomplain.adapter.HotBrandAdapter;
import com.sohu.auto.complain.modules.editcomplain.entity.HotBrandEntity;
import com.sohu.auto.debug.Print;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择投诉品牌列表页面
 */

public class ModelActivity extends BaseActivity {
	private CustomHorizontalScrollView mHotBrandHorizontalScrollView;
	/**
	 * Hot-brand entries in HOT_BRAND_NAME order, holding only the names that matched a brand; list
	 * indices from the horizontal row index into this list.
	 */
	private List<HotBrandEntity> mHotBrandEntitieList;
	private HotBrandAdapter mHotBrandAdapter;
	/**
	 * One section of the indexed list: groupString is the section's first character and childList
	 * holds its brands in mCarBrands order.
	 */
	public class BrandContent {
		public String groupString;
		public List<BrandChildContent> childList;
	}

	/**
	 * One brand row; position is the brand's index in mCarBrands.
	 */
	public class BrandChildContent {
		public String childString;
		public int position;
	}
	/**
	 * Filled once by filterIndex and passed to BrandAdapter, so it must be complete before the
	 * adapter is created.
	 */
	private List<BrandContent> mStringLists = new ArrayList<BrandContent>();
	
	// 热门品牌名
	public static final String[] HOT_BRAND_NAME = {
		 "奥迪", "本田", "比亚迪", "别克", "长安", 
		"丰田", "福特", "江淮", "起亚", "日产",
		"现代", "雪佛兰"};
	// 热门品牌图片
	public static final int[] HOT_BRAND_IMAGE = {R.drawable.hot_brand_audi_ag, R.drawable.hot_brand_honda, R.drawable.hot_brand_byd,
		R.drawable.hot_brand_buick, R.drawable.hot_brand_changan_auto, R.drawable.hot_brand_toyota,
		R.drawable.hot_brand_ford, R.drawable.hot_brand_jianghuai_auto, R.drawable.hot_brand_kia,
		R.drawable.hot_brand_nissan, R.drawable.hot_brand_hyundai, R.drawable.hot_brand_chevrolet };
	private ScrollView mIndexScrollView;
    private IndexIndicatorView mIndexView; 
    private IphoneTreeView mListView;            
    //listview内容适配器
    private BrandAdapter mBrandAdapter;
	/**
	 * Same list object as the application's mCarBrands; every position kept on this screen, and
	 * each brandPosition sent back, indexes into it.
	 */
	private List<CarBrand> mCarBrands;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_model);
        
        // Must be assigned before the hot-brand loop and filterIndex, which both read it; the
        // hot-brand loop calls size() on it without a null check.
        mCarBrands = mMyComplainApplication.mCarBrands;
    	
        //---------------------------------------------------热门品牌开始-----------------------------------------------------
		// 品牌数据处理
    	mHotBrandEntitieList = new ArrayList<HotBrandEntity>();
    	// For each hot name in order, the first brand whose name, minus its first two characters,
    	// equals it becomes an entry. Names with no match are skipped, so the row may hold fewer
    	// than twelve items and its indices need not line up with HOT_BRAND_NAME.
    	for(int i = 0; i < HOT_BRAND_NAME.length; i++){
    		for(int j = 0; j < mCarBrands.size(); j++){
        		if(HOT_BRAND_NAME[i].equals(mCarBrands.get(j).name.substring(2))){
        			HotBrandEntity hotBrandEntity = new HotBrandEntity();
                	hotBrandEntity.id = mCarBrands.get(j).id;
            		hotBrandEntity.name = mCarBrands.get(j).name;
            		// The image is read from HOT_BRAND_IMAGE at the same index i, so the two
            		// arrays must keep the same length and order.
            		hotBrandEntity.imageId = HOT_BRAND_IMAGE[i];
            		// Stored so that a hot-brand tap returns the same brandPosition as tapping
            		// that brand in the full list.
            		hotBrandEntity.position = j;
            		mHotBrandEntitieList.add(hotBrandEntity);
            		// Stops at the first match, so a hot name gives at most one entry even if
            		// several brands match it.
            		break;
        		}
        	}
    	}
    	
    	
    	// 初期化数据
    	mHotBrandHorizontalScrollView = (CustomHorizontalScrollView)findViewById(R.id.hotBrandHorizontalScrollView);
		mHotBrandHorizontalScrollView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mHotBrandEntitieList, not mCarBrands; the brand's index is read
				// from the entity instead.
				HotBrandEntity hotBrandEntity = mHotBrandEntitieList.get(position);
				int brandPosition = hotBrandEntity.position;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("brandIdString", hotBrandEntity.id);
				bundle.putString("brandNameString", hotBrandEntity.name);
				bundle.putInt("brandPosition", brandPosition);
				intent.putExtras(bundle);
				// Uses the same extra keys as the tree-list tap, so the caller reads both paths
				// the same way.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		mHotBrandAdapter = new HotBrandAdapter(getApplicationContext(), mHotBrandEntitieList);
		mHotBrandHorizontalScrollView.setAdapter(mHotBrandAdapter, 10);
        //------------------------------------------------热门品牌结束-------------------------------------------------------  
        
        
		createListView();
        
		setTitleBar();
    }
    
    /**
     * 设置标题栏
     */
    private void setTitleBar(){
    	// 标题设置
		TextView titleTextView = (TextView)findViewById(R.id.title_text);
		titleTextView.setText("品牌选择");
		titleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		
		// 返回按钮设置
		LinearLayout cancelLinearLayout = (LinearLayout)findViewById(R.id.cancelLinearLayout);
		cancelLinearLayout.setVisibility(View.VISIBLE);
		cancelLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling attaches no intent, so the caller receives no extras.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		TextView cancelTextView = (TextView)findViewById(R.id.cancelTextView);
		cancelTextView.setText("");
		
		// 确定按钮设置
		LinearLayout okLinearLayout = (LinearLayout)findViewById(R.id.okLinearLayout);
		// The confirm button is hidden because any brand tap ends the screen at once; its handler
		// only takes focus.
		okLinearLayout.setVisibility(View.INVISIBLE);
		okLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 确定按钮不可见
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
			}
		});
		TextView okTextView = (TextView)findViewById(R.id.okTextView);
		okTextView.setText("");
    }
    /**
     * 创建带索引的ListView
     */
    private void createListView(){
        mIndexScrollView = (ScrollView)this.findViewById(R.id.indexScrollView);
    	mIndexView = (IndexIndicatorView) this.findViewById(R.id.indexView);
        mListView = (IphoneTreeView) this.findViewById(R.id.listView);
        
        
        
        //头部自定义字母索引，随着listview上下滑动
        View headView = LayoutInflater.from(mContext).inflate(R.layout.adapter_index_list_head, null);
        //添加头-使用宽高(dp单位)
        mListView.setHeaderView(headView, ComplainApplication.dipToPx(mContext, 31));
        // filterIndex must run before BrandAdapter is built, because the adapter is given
        // mStringLists.
        mListView.setIndexScrollView(mIndexScrollView);
        filterIndex();
        mBrandAdapter = new BrandAdapter(this, mStringLists);
        mListView.setAdapter(mBrandAdapter,mIndexView);

		// 点击事件(child)
		mListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Print.println("v.getTag : " + v.getTag());
				// The row's tag must be an Integer index into mCarBrands; the result is built from
				// it, not from groupPosition or childPosition.
				int brandPosition = (Integer)v.getTag();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				//id
				bundle.putString("brandIdString", mCarBrands.get(brandPosition).id);
				//品牌名
				bundle.putString("brandNameString", mCarBrands.get(brandPosition).name);
				bundle.putInt("brandPosition", brandPosition);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return false;
			}
		});
    }
    
	/**
	 * 过滤数据
	 */
	private void filterIndex() {
		// Groups consecutive brands by the first character of CarBrand.toString(), ignoring case.
		// For example, strings starting A, A, B give group A with positions 0 and 1 and group B
		// with position 2. A later brand starting with A opens a second A group, so the input
		// order decides the grouping.
		BrandContent stringContent = null;
		String curIndex = null;
		
		final List<String> lists = new ArrayList<String>();
		List<String> indexList = new ArrayList<String>();
		
		int position = 0;
		
		// A null or empty brand list leaves mStringLists empty.
		if (mCarBrands != null) {
			for (int i = 0; i < mCarBrands.size(); i++) {
				// 和上一笔数据的首字母不同,此笔数据为新的首字母
				if (curIndex == null
						|| !curIndex
								.equalsIgnoreCase(new Character(mCarBrands.get(i).toString()
										.charAt(0)).toString())) {
					// 无首字母
					if (stringContent != null) {
						// A group is added only when a different first character appears, so the
						// group still being built is closed here.
						mStringLists.add(stringContent);
					}
					
					stringContent = new BrandContent();
					stringContent.groupString = new Character(mCarBrands.get(i).toString()
							.charAt(0)).toString();
					lists.add(new Character(mCarBrands.get(i).toString().charAt(0))
							.toString());
					indexList.add(new Character(mCarBrands.get(i).toString()
							.charAt(0)).toString());
					BrandChildContent brandChildContent = new BrandChildContent();
					stringContent.childList = new ArrayList<BrandChildContent>();
					brandChildContent.childString = mCarBrands.get(i).toString();
					// position always equals i, the brand's index in mCarBrands.
					brandChildContent.position = position;
					stringContent.childList.add(brandChildContent);
					lists.add(mCarBrands.get(i).toString());
				} else {
					// 有首字母
				
					BrandChildContent brandChildContent = new BrandChildContent();
					brandChildContent.childString = mCarBrands.get(i).toString();
					brandChildContent.position = position;
					stringContent.childList.add(brandChildContent);
					lists.add(mCarBrands.get(i).toString());
				}
				// The last brand is never followed by a different character, so its open group is
				// added here.
				if (i == mCarBrands.size() - 1) {
					mStringLists.add(stringContent);
				}

				curIndex = new Character(mCarBrands.get(i).toString().charAt(0)).toString();
				position++;
			}
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	    mListView.removeDialogText();
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
	}
}
