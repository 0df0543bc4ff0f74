/*
 * Drives a home tab with four parts: a banner pager that turns itself every five seconds, a fixed
 * grid of four category shortcuts, a grid of recommended courses, and a paged course list that
 * shows either all courses or the results of a name search. onCreateView finds the views and wires
 * the listeners, then starts three requests through one AsyncHttpClient: the banners, the
 * recommended courses and page 1 of all courses. Pages from both list sources append to
 * EntityList, which also answers row taps, and SEEK_LOGO picks which source pull-up, pull-down and
 * load-more ask next. The counter listing ties each reply to the list it was asked for, so a reply
 * that arrives after a newer first-page request is dropped.
 */
package com.talneren.hjmyapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_One_Course_Adapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityCourse;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.PublicEntity;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fragment is its own listener: taps, banner page changes, grid and list item taps and both
 * pull-to-refresh gestures are set by addListener to come back to methods of this class.
 */
public class Activity_One extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private View inflate, view;
	private AsyncHttpClient httpClient;
	private MeViewPager pager;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollGridView manage_gridView;
	private List<EntityCourse> tuiJianList;
	private List<String> imageUrlList;
	private Manger_Adapter manger_Adapter;
	private ProgressDialog progressDialog;
	private LinearLayout displaylogo;
	private GridView gridView;
	private int[] images;
	private String[] names;
	private List<Map<String, Object>> myList;
	private String dataUrl;
	private LinearLayout searchBarLayout;
	private EditText searchBar;
	/**
	 * Names the list source in use: 1 for all courses, set by getAll_LoadData and the cancel
	 * button, and 2 for name search, set by disPlayCourse. Paging and refresh read it to choose
	 * the next request.
	 */
	private int SEEK_LOGO;
	private String dataString;
	private JSONArray courseList;
	private All_One_Course_Adapter mAdapter;
	private ImageView soushuo;
	private ImageView imagePush;
	/**
	 * Banner titles; entry i belongs to banner i, as in imageUrlList, listPagerCourseId, tips and
	 * imageList.
	 */
	private List<String> listTwo;
	/**
	 * Banner entries, read for the course id of the banner shown and, by scoPic, for the banner
	 * count the index wraps at.
	 */
	private List<MyCourseEntity> listPagerCourseId;
	private TextView pagertext;
	private TextView cancelText;
	private ImageView image_lishi;
	private NoScrollListView one_ListView;
	/**
	 * Rows of the course list, page after page; cleared by search and pull-down before a first
	 * page is asked, and read by position when a row is tapped.
	 */
	private List<Entity_Save> EntityList;
	private ImageView searchBarImage;
	/**
	 * Indicator dots, one per banner; null until the banner reply has been handled.
	 */
	private ImageView[] tips;
	private boolean bannerScrolling = true;
	/**
	 * Next banner index that scoPic sends; stays within 0 to the banner count minus 1.
	 */
	private int bannerIndex = 0;
	private Message msg;
	/**
	 * Page views of the banner pager, filled on the download thread in ImagePager before the
	 * adapter is set on the main thread.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private String searchNameString;
	private Button loadMoreButton;
	/**
	 * Page last asked for from the current list source; it is raised before a next-page request
	 * and set back to one less when that request fails.
	 */
	private int currentPage = 1;
	/** 第几个列表: 每次请求第一页加一; 回复时已不是它请求时的列表, 回复作废 */
	private int listing;
	private String bannerString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initview, ImagePager and scoPic all read this root; scoPic compares against it to tell
		// whether its view is still the live one.
		inflate = inflater.inflate(R.layout.activity_frist, null);
		// initview must run before addListener and before any request, because they use the views
		// and the client it creates.
		initview();
		addListener();
		// the banner of this view scrolls until the view is destroyed
		bannerScrolling = true;
		ImagePager();
		display_image();
		// The first page of the full list; a recreated view starts its empty list at page 1 again.
		currentPage = 1;
		getAll_LoadData(currentPage);
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// stops the banner thread of this view; onCreateView starts one for the next view
		bannerScrolling = false;
	}

	/**
	 * Requests one page of all courses and appends it to EntityList. A call for page 1 starts a
	 * new listing, while a later page keeps the listing number, so its reply counts only while no
	 * newer first page has been asked for. Example: page 1 makes listing 4, and page 2 asked next
	 * also carries 4; if a search then asks its page 1, listing becomes 5 and both older replies
	 * are dropped.
	 */
	public void getAll_LoadData(final int currentPageInt) {
		SEEK_LOGO = 1;
		final int from = currentPageInt == 1 ? ++listing : listing;
		RequestParams params = new RequestParams();
		params.put("currentPage", currentPageInt);
		httpClient.post(Address.BASE_URL_KE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A reply for an older listing stops here, before it can add rows to the
						// list now shown.
						if (from != listing) {
							return;
						}
						Constant.exitProgressDialog(progressDialog);
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (!empty) {
								PublicEntity publicEntity = JSONObject
										.parseObject(responseString,
												PublicEntity.class);
								if (publicEntity.isSuccess()) {
									int totalPage = publicEntity.getEntity()
											.getTotalPage();
									// When the page just loaded is the last page or past it,
									// pull-up is turned off and only pull-down stays; with
									// totalPage 3, page 3 and page 4 both switch it off.
									if (totalPage == currentPageInt
											|| totalPage < currentPageInt) {
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									List<Entity_Save> list = publicEntity
											.getEntity().getCourseList();
									// The adapter is rebuilt on the whole list only when this page
									// brought rows, so an empty page leaves the list as it was.
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											EntityList.add(list.get(i));
										}
										mAdapter = new All_One_Course_Adapter(
												getActivity(), EntityList);
										one_ListView.setAdapter(mAdapter);
									}
									refreshScrollView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							// A parse error still ends the refresh gesture, so the pull indicator
							// does not stay open.
							refreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i("lala", "cuo........,,");
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						// Only the current listing rolls the page back: after a failed page 3,
						// currentPage returns to 2, and the next pull-up asks for page 3 again.
						if (from == listing) {
							currentPage = currentPageInt - 1;
						}
					}
				});
	}

	public void showMsg(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the load-more button so that a click shows a loading label, moves to the next page and
	 * asks for it from the source SEEK_LOGO names. The search text is read again at click time.
	 */
	public void loadNext() {
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载...");
				currentPage++;
				if (SEEK_LOGO == 1) {
					Constant.showProgressDialog(progressDialog);
					getAll_LoadData(currentPage);
				} else {
					Constant.showProgressDialog(progressDialog);
					String searchNameString = searchBar.getText().toString();
					disPlayCourse(searchNameString, currentPage);
				}
			}
		});
	}

	/**
	 * A null name leaves the view untouched; otherwise the full image URL is stored as the view's
	 * tag and the view is handed to AsyncImageLoaders.
	 */
	public void initImages(String string, ImageView imageView) {
		if (string != null) {
			imageView.setTag(Address.IMAGE_NET + string);
			new AsyncImageLoaders(getActivity(), null).execute(imageView);
		}
	}

	/**
	 * Starts a background thread that sends a banner index to mhandler every 5000 ms while
	 * bannerScrolling is true and the view it was started for is still the fragment's view. The
	 * index wraps to 0 past the last banner. With 3 banners it sends 0, 1, 2, 0 and so on.
	 */
	public void scoPic() {
		// The root at start is kept so that a thread from a destroyed view stops once onCreateView
		// has set a new root, even though bannerScrolling is true again by then.
		final View root = inflate;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (bannerScrolling && root == inflate) {
					try {
						msg = mhandler.obtainMessage();
						msg.arg1 = bannerIndex;
						mhandler.sendMessage(msg);
						Thread.sleep(5000);
						bannerIndex++;
						if (bannerIndex > listPagerCourseId.size() - 1) {
							bannerIndex = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Creates the client, the dialog and the lists and finds every view; the fields it sets are
	 * read by addListener and by every request.
	 */
	public void initview() {
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		imageUrlList = new ArrayList<String>();
		listTwo = new ArrayList<String>();
		listPagerCourseId = new ArrayList<MyCourseEntity>();
		imageList = new ArrayList<ImageView>();
		EntityList = new ArrayList<Entity_Save>();
		refreshScrollView = (PullToRefreshScrollView) inflate
				.findViewById(R.id.refreshScrollView);
		pager = (MeViewPager) inflate.findViewById(R.id.page);
		manage_gridView = (NoScrollGridView) inflate
				.findViewById(R.id.manage_gridView);
		one_ListView = (NoScrollListView) inflate
				.findViewById(R.id.allCourse_List_one);
		soushuo = (ImageView) inflate.findViewById(R.id.soushuo);
		pagertext = (TextView) inflate.findViewById(R.id.pagertext);
		gridView = (GridView) inflate.findViewById(R.id.Myapp_Gridview);
		imagePush = (ImageView) inflate.findViewById(R.id.imagePush);
		image_lishi = (ImageView) inflate.findViewById(R.id.image_lishi);
		claentext_logo = (ImageView) inflate.findViewById(R.id.claentext_logo);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// the banner pager is as wide as the screen and half as high
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// On a screen 1080 pixels wide the pager is 1080 by 540.
		params.height = width / 2;
		params.width = width;
		pager.setLayoutParams(params);
		pager.setMyContext(getActivity());
		searchBarLayout = (LinearLayout) inflate.findViewById(R.id.search_bar);
		searchBar = (EditText) inflate.findViewById(R.id.courseseachtext);
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Unlike the search icon, the keyboard search action runs even with empty text and
				// then asks the search endpoint with an empty name.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInputMode(getActivity(), soushuo);
					searchNameString = searchBar.getText().toString();
					if (!TextUtils.isEmpty(searchNameString)) {
						EntityList.clear();
						currentPage = 1;
						refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						Constant.showProgressDialog(progressDialog);
						disPlayCourse(searchNameString, currentPage);
					} else {
						EntityList.clear();
						currentPage = 1;
						refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						Constant.showProgressDialog(progressDialog);
						disPlayCourse("", currentPage);
					}
					return true;
				}
				return false;
			}
		});
		cancelText = (TextView) inflate.findViewById(R.id.cancel_logo);
		displaylogo = (LinearLayout) inflate.findViewById(R.id.display_logo);
		images = new int[] { R.drawable.mianfei, R.drawable.zuixin,
				R.drawable.remen, R.drawable.gengduo };
		names = new String[] { "免费", "最新", "热门", "更多" };
		myList = new ArrayList<Map<String, Object>>();
		// Each drawable is paired with the name at the same index; onItemClick reads the tapped
		// cell by its position.
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			myList.add(map);
		}
		SimpleAdapter madapter = new SimpleAdapter(getActivity(), myList,
				R.layout.myapp_gradview, new String[] { "image", "name" },
				new int[] { R.id.myapp_imageview, R.id.myapp_textView });
		gridView.setAdapter(madapter);
	}

	public void addListener() {
		refreshScrollView.setOnRefreshListener(this);
		pager.setOnPageChangeListener(this);
		gridView.setOnItemClickListener(this);
		manage_gridView.setOnItemClickListener(this);
		one_ListView.setOnItemClickListener(this);
		imagePush.setOnClickListener(this);
		image_lishi.setOnClickListener(this);
		soushuo.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		claentext_logo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_lishi:
			displaylogo.setVisibility(View.GONE);
			searchBarLayout.setVisibility(View.VISIBLE);
			searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchBar.setInputType(InputType.TYPE_CLASS_TEXT);
			searchBar.setFocusable(true);
			searchBar.setFocusableInTouchMode(true);
			searchBar.requestFocus();
			// open the keyboard once the search bar has been laid out
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) searchBar
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(searchBar, 0);
				}
			}, 500);
			break;
		case R.id.soushuo:
			// The search icon resets the list and the page even when the text is empty, but it
			// asks the server only when there is text.
			EntityList.clear();
			currentPage = 1;
			refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			hideSoftInputMode(getActivity(), soushuo);
			searchNameString = searchBar.getText().toString();
			if (!TextUtils.isEmpty(searchNameString)) {
				disPlayCourse(searchNameString, currentPage);
			}
			break;
		case R.id.courseseachtext:
			hideSoftInputMode(getActivity(), searchBarImage);
			break;
		case R.id.claentext_logo:
			searchBar.setText("");
			break;
		case R.id.cancel_logo:
			// Returns paging and refresh to the all-courses list; the rows already shown are not
			// reloaded here.
			SEEK_LOGO = 1;
			searchBarLayout.setVisibility(View.GONE);
			displaylogo.setVisibility(View.VISIBLE);
			hideSoftInputMode(getActivity(), cancelText);
			break;
		case R.id.imagePush:
			// Only moves the page counter; no request is sent.
			currentPage++;
			break;
		}
	}

	/**
	 * Asks for one page of courses matching courseName and appends it to EntityList, under the
	 * same listing rule as getAll_LoadData: page 1 starts a new listing, and replies for an older
	 * listing are dropped.
	 */
	public void disPlayCourse(String courseName, int pageP) {
		SEEK_LOGO = 2;
		final int from = pageP == 1 ? ++listing : listing;
		RequestParams params = new RequestParams();
		params.put("courseName", courseName);
		params.put("currentPage", pageP);
		httpClient.post(Address.ALL_COURSE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (from != listing) {
							return;
						}
						Constant.exitProgressDialog(progressDialog);
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (!empty) {
								PublicEntity publicEntity = JSONObject
										.parseObject(responseString,
												PublicEntity.class);
								if (publicEntity.isSuccess()) {
									int totalPage = publicEntity.getEntity()
											.getTotalPage();

									// The end check reads the field currentPage, not pageP; the
									// shown callers pass currentPage, so both hold the same number
									// unless the field changed while the request was out.
									if (totalPage == currentPage
											|| totalPage < currentPage) {
										refreshScrollView
												.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
									List<Entity_Save> list = publicEntity
											.getEntity().getCourseList();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											EntityList.add(list.get(i));
										}
									}
									// The adapter is rebuilt even when the page is empty, so a
									// first page with no match shows an empty list, since the
									// callers cleared EntityList before asking.
									mAdapter = new All_One_Course_Adapter(
											getActivity(), EntityList);
									one_ListView.setAdapter(mAdapter);
									refreshScrollView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							refreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						if (from == listing) {
							currentPage = pageP - 1;
						}
					}
				});
	}

	Intent intent = new Intent();

	/**
	 * Static, so it needs no fragment; it closes the keyboard of the window that holds view.
	 */
	public static void hideSoftInputMode(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Loads the recommended courses into manage_gridView. tuiJianList is replaced as a whole, and
	 * taps on that grid read it by position. An empty or failed reply keeps the grid as it was.
	 */
	public void display_image() {
		httpClient.get(Address.COURSE_RECOMMEND,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Constant.exitProgressDialog(progressDialog);
						boolean empty = TextUtils.isEmpty(responseString);
						if (!empty) {
							try {
								CourseEntity courseEntity = JSON.parseObject(
										responseString, CourseEntity.class);
								if (courseEntity.isSuccess()) {
									tuiJianList = courseEntity.getEntity();
									if (tuiJianList != null
											&& tuiJianList.size() > 0) {
										manger_Adapter = new Manger_Adapter(
												getActivity(), tuiJianList);
										manage_gridView
												.setAdapter(manger_Adapter);
									}
									refreshScrollView.onRefreshComplete();
								}
							} catch (Exception e) {
								refreshScrollView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
					}
				});
	}

	/**
	 * Blocking download through HttpClientUtil, called from the banner download thread; a null url
	 * gives null without a request.
	 */
	public Bitmap loadImageDisplay(String url) {
		Bitmap bitmap_new = null;
		if (url != null) {
			bitmap_new = HttpClientUtil.getBitmap(url);
		}
		return bitmap_new;
	}

	/**
	 * Fetches the banners and fills the three banner lists in step. It then draws one dot per
	 * banner, with the first one marked, and downloads the bitmaps on a separate thread. Back on
	 * the main thread it sets the pager adapter and starts scoPic. The pager's course id starts at
	 * banner 0, and onPageSelected moves it.
	 */
	public void ImagePager() {
		httpClient.get(Address.BASE_IMAGER_URL,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("lala", responseString);
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (!empty) {
								PublicEntity publicEntity = JSON.parseObject(
										responseString, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									List<MyCourseEntity> list = publicEntity
											.getEntity().getIndexCenterBanner();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											imageUrlList
													.add(Address.IMAGE_NET
															+ list.get(i)
																	.getImagesUrl());
											listTwo.add(list.get(i).getTitle());
											listPagerCourseId.add(list.get(i));
										}
										pager.setCourseId(listPagerCourseId
												.get(0).getCourseId());
										// one indicator dot per banner image
										ViewGroup group = (ViewGroup) inflate
												.findViewById(R.id.diandian);
										tips = new ImageView[imageUrlList
												.size()];
										for (int i = 0; i < tips.length; i++) {
											ImageView imageV = new ImageView(
													getActivity());
											// Each dot is 10 by 10 pixels, with a 10-pixel margin
											// on each side.
											ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
													10, 10);
											imageV.setLayoutParams(layoutParams);
											tips[i] = imageV;
											if (i == 0) {
												tips[0].setBackgroundResource(R.drawable.chooesbar);
											} else {
												tips[i].setBackgroundResource(R.drawable.nochooese);
											}
											android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
													new ViewGroup.LayoutParams(
															ViewGroup.LayoutParams.WRAP_CONTENT,
															ViewGroup.LayoutParams.WRAP_CONTENT));
											params.leftMargin = 10;
											params.rightMargin = 10;
											group.addView(imageV, params);
										}
										// Bitmaps are downloaded off the main thread. A banner
										// whose bitmap is null keeps an empty page, so page i is
										// still banner i. The activity is taken now: the fragment
										// may have left it before the downloads end.
										final Activity activity = getActivity();
										new Thread(new Runnable() {
											@Override
											public void run() {
												for (int i = 0; i < imageUrlList
														.size(); i++) {
													Bitmap bitmap = loadImageDisplay(imageUrlList
															.get(i));
													ImageView imageView = new ImageView(
															activity);
													imageView
															.setScaleType(ImageView.ScaleType.FIT_XY);
													if (bitmap != null) {
														imageView
																.setImageBitmap(bitmap);
													}
													imageList
															.add(imageView);
												}
												if (imageList != null) {
													activity
															.runOnUiThread(
																	new Runnable() {
																		@Override
																		public void run() {
																			// The adapter is set only after imageList is full,
																			// so getCount sees the final banner count, and
																			// scoPic starts only after listPagerCourseId holds
																			// every banner it wraps at.
																			pager.setAdapter(adapter);
																			scoPic();
																		}
																	});
												}
											}
										}).start();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Log.i("lala", ",.,.,.,.,.,.,.");
					}
				});
	}

	/**
	 * Serves imageList as pages: the view for a position is added on instantiate and removed on
	 * destroy. isViewFromObject matches by identity because the page object is the view itself.
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageList.get(position));
		}
	};
	/**
	 * On a message with what 3, sets the banner adapter, refreshes it and starts scoPic; other
	 * codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				pager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				scoPic();
				break;
			}
		}
	};
	/**
	 * Runs on the main thread for each scoPic message and shows banner arg1 with its title; with 3
	 * banners and arg1 2, page 2 and listTwo entry 2 are shown.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			pager.setCurrentItem(msg.arg1);
			pagertext.setText(listTwo.get(msg.arg1));
		};
	};

	/**
	 * Fetches the banner endpoint as text through HttpManager on whatever thread runs it, keeps
	 * the text in bannerString, and posts what 5 to handler when text came back or 2 when it was
	 * null.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Looper.prepare();
			String url = Address.BASE_IMAGER_URL;
			bannerString = HttpManager.getStringContent(url);
			if (bannerString != null) {
				handler.obtainMessage(5).sendToTarget();
			} else {
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};
	StringBuffer buffer;
	private ImageView claentext_logo;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Keeps the dots, the title and the pager's course id on the selected banner, whether a swipe
	 * or scoPic moved it. Before the banners load, tips is null, and the exception is caught and
	 * printed.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			for (int i = 0; i < tips.length; i++) {
				if (i == position) {
					tips[i].setBackgroundResource(R.drawable.chooesbar);
				} else {
					tips[i].setBackgroundResource(R.drawable.nochooese);
				}
			}
			if (listTwo.size() > 0) {
				pagertext.setText(listTwo.get(position));
			}
			if (listPagerCourseId.size() > 0) {
				pager.setCourseId(listPagerCourseId.get(position).getCourseId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	List<Integer> lit = new ArrayList<Integer>();
	StringBuffer teacbuff;
	ArrayList<String> mList = new ArrayList<String>();

	/**
	 * Does not open anything by itself. It attaches a click listener to 'view' that opens the
	 * player for entry position of courseList, and does so only when the network is available.
	 */
	public void goNext(final int position) {
		boolean isAvailable = HttpManager.isNetworkAvailable(getActivity());
		if (!isAvailable) {
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
		} else {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							Activity_PlayVideo.class);
					Bundle bundle = new Bundle();
					try {
						JSONArray listTecher = courseList.getJSONObject(position)
								.getJSONArray("subjectList");
						for (int m = 0; m < listTecher.length(); m++) {
							if (mList != null) {
								mList.clear();
							}
							mList.add(listTecher.getString(m));
						}
						// The player gets the subject names under classify and the course id, both
						// inside a bundle stored as the data extra.
						bundle.putStringArrayList("classify", mList);
						bundle.putInt("courseId", courseList.getJSONObject(position)
								.getInt("courseId"));
						intent.putExtra("data", bundle);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Taps are told apart by the id of the tapped adapter view.
		switch (adapter.getId()) {
		case R.id.Myapp_Gridview:
			Intent intent = new Intent();
			// Category taps go out as a broadcast with action guangbo and name set to the cell
			// position: 0, 1 or 2, and 3 for any later cell. The fragment opens nothing itself.
			intent.setAction("guangbo");
			if (position == 0) {
				intent.putExtra("name", 0);
				getActivity().sendBroadcast(intent);
			} else if (position == 1) {
				intent.putExtra("name", 1);
				getActivity().sendBroadcast(intent);
			} else if (position == 2) {
				intent.putExtra("name", 2);
				getActivity().sendBroadcast(intent);
			} else {
				intent.putExtra("name", 3);
				getActivity().sendBroadcast(intent);
			}
			break;
		case R.id.manage_gridView:
			Intent PlayIntent = new Intent(getActivity(),
					Activity_PlayVideo.class);
			// Recommended courses open the player with courseId as a plain extra, not inside a
			// bundle as goNext sends it.
			PlayIntent.putExtra("courseId", tuiJianList.get(position)
					.getCourseId());
			startActivity(PlayIntent);
			break;
		case R.id.allCourse_List_one:
			Intent VideoIntent = new Intent(getActivity(),
					Activity_PlayVideo.class);
			VideoIntent.putExtra("courseId", EntityList.get(position)
					.getCourseId());
			startActivity(VideoIntent);
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Starts the current source over at page 1: pull-up is turned back on and the rows are
		// cleared, so the list shows the new page alone. In the all-courses mode the recommended
		// grid is reloaded too.
		currentPage = 1;
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		EntityList.clear();
		if (SEEK_LOGO == 1) {
			display_image();
			getAll_LoadData(currentPage);
		} else {
			String searchNameString = searchBar.getText().toString();
			disPlayCourse(searchNameString, currentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page advances before the request. A failed request sets it back.
		currentPage++;
		if (SEEK_LOGO == 1) {
			getAll_LoadData(currentPage);
		} else {
			String searchNameString = searchBar.getText().toString();
			disPlayCourse(searchNameString, currentPage);
		}
	}
}
