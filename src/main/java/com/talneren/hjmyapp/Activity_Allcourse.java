/*
 * Shows a pageable list of courses in one of four modes: all courses, one subject, a name search,
 * or a newest/hot/free ordering. Every mode fills the shared courses list through a network
 * request whose reply appends a page and rebinds the list view. The mark field records which
 * request pull-up should repeat, and page tracks the next page to ask for. The listing counter
 * drops late replies from an earlier listing. A subject request fills two spinners whose
 * selections start subject listings, and a broadcast can switch the ordering from outside.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.entivity.CourseEntity;
import com.talneren.entivity.EntityCourse;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.SubjectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 全部课程
 */
public class Activity_Allcourse extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * One async client serves every request in this fragment; it is created in initview, so no
	 * request may be sent before that runs.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * Each request's onStart shows this dialog. A current-listing success or any failure dismisses
	 * it.
	 */
	private ProgressDialog progressDialog;
	private PullToRefreshScrollView refreshScrollView;
	private RelativeLayout subgriviewnea;
	private NoScrollListView noScrollListView;
	private ImageView seachimage, edittextclean;
	private EditText seachtwo;
	private TextView btnnewest, btntime, mianfei, allcoursebtn;
	/**
	 * Shared backing list for every mode. Responses only append to it (except a subject listing's
	 * first page, which replaces it), so callers must clear it before starting page 1 of a new
	 * listing; a reply that comes after that for an earlier listing is dropped (see listing).
	 */
	private List<Entity_Save> courses;
	/** 第几个列表: 每次请求第一页加一; 回复时已不是它请求时的列表, 回复作废 */
	private int listing;
	/**
	 * One-based page of the current listing. Pull-up increments it before the request, so the
	 * second page sent is 2, and a failed request of the listing sets it back. The response
	 * handlers compare totalPage against this field rather than against the page they were
	 * called with.
	 */
	private int page = 1;
	private All_Course_Adapter adapter;
	/**
	 * Root of the inflated layout; initview looks up every view through it, so it must be set
	 * before initview runs.
	 */
	private View inflate;
	/**
	 * Pull-up reads this to decide which request to repeat. newThread sets it to 1 itself; the
	 * other request methods rely on their callers to set it.
	 */
	private int mark;// 判断是请求哪个接口 mark==1时，是全部课程;mark==2时：是选择学科分类;
						// mark==3时，搜索  mark==4时是最新。最热，免费
	private Spinner parentspinner, childspinner;
	/**
	 * Parent subjects from the last successful getSubData; parent spinner position n maps to index
	 * n - 1 here.
	 */
	private List<EntityCourse> allSubList;
	/**
	 * Last non-empty search text; pull-up in mode 3 sends it again with the next page.
	 */
	private String searchNameString;
	/**
	 * Set to "new", "time" or "a" wherever mark becomes 4, so pull-up in mode 4 always has an
	 * order to send.
	 */
	private String orderString; // 最新

	/** 父学科选项中点击在点击子学科所传的参数 */
	private int parentPosition;
	/** 选择哪项自学科 */
	private int subjectId;
	private MyRecevice myReceiver;
	boolean flag;
	/**
	 * Requests one page of all courses by posting currentPage alone, and switches the mode to 1 so
	 * pull-up continues this listing. Page 1 opens a new listing; later pages keep the current
	 * one.
	 */
	private void newThread(int page) {

		mark = 1;
		// Captured once per request. For example, if listing was 4, page 1 makes this reply belong
		// to listing 5, and any reply still tagged 4 is ignored.
		final int from = page == 1 ? ++listing : listing;

		RequestParams params = new RequestParams();
		params.put("currentPage", page);
		httpClient.post(Address.ALL_COURSE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						// A stale reply is dropped before it touches the dialog or the list, so it
						// cannot mix pages of two listings.
						if (from != listing) {
							return;
						}
						Constant.exitProgressDialog(progressDialog);

						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON
										.parseObject(data, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// getTotalPage逻辑page 因素返回总的page
									int totalPage = publicEntity.getEntity()
											.getTotalPage();
									// Here page is the method parameter, which hides the field.
									// With totalPage 3, a reply for page 3 or higher ends the
									// pull-up state.
									if (totalPage == page || totalPage < page) {
										refreshScrollView.onRefreshComplete();
									}

									List<Entity_Save> list = publicEntity
											.getEntity().getCourseList();
									// An empty or missing course list leaves the current adapter
									// in place.
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											courses.add(list.get(i));
										}
										// A fresh adapter over the whole accumulated list is bound
										// after each non-empty page, rather than notifying the old
										// one.
										adapter = new All_Course_Adapter(
												getActivity(), courses);
										noScrollListView.setAdapter(adapter);
									}
									refreshScrollView.onRefreshComplete();
								}

							} catch (Exception e) {
								// Any parse or null-field error only ends the refresh; the list
								// and page stay as they were.
								refreshScrollView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// The dialog and refresh end for any failed request, but only a failure in
						// the current listing rolls back page.
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						if (from == listing) {
							// The qualified name is needed because the parameter hides the field.
							// A failed page 2 sets the field to 1, so the next pull-up asks for 2
							// again. A failed page 1 sets it to 0, so the next pull-up sends 1,
							// which opens a new listing.
							Activity_Allcourse.this.page = page - 1;
						}
					}

				});
	}

	/**
	 * Loads one page of the name search. It does not set mark itself; callers set mark to 3 first
	 * so pull-up continues the search with searchNameString.
	 */
	private void newThreadCourse(String courseName, int currentPage) {
		// Same listing tagging as newThread: page 1 opens a new listing.
		final int from = currentPage == 1 ? ++listing : listing;

		RequestParams params = new RequestParams();
		// Posts to the same endpoint as the all-courses request, with the search text added.
		params.put("courseName", courseName);
		params.put("currentPage", currentPage);
		httpClient.post(Address.ALL_COURSE, params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						if (from != listing) {
							return;
						}
						Constant.exitProgressDialog(progressDialog);

						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON
										.parseObject(data, PublicEntity.class);
								if (publicEntity.isSuccess()) {
									// getTotalPage逻辑page 因素返回总的page
									int totalPage = publicEntity.getEntity()
											.getTotalPage();
									// The parameter is named currentPage, so page here is the
									// field. The field was already set to this page before the
									// call.
									if (totalPage == page || totalPage < page) {
										refreshScrollView.onRefreshComplete();
									}

									List<Entity_Save> list = publicEntity
											.getEntity().getCourseList();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											courses.add(list.get(i));
										}
									}
									// Unlike newThread, the adapter is rebound even when the page
									// is empty, so a search with no hits shows an empty list.
									adapter = new All_Course_Adapter(
											getActivity(), courses);
									noScrollListView.setAdapter(adapter);
									refreshScrollView.onRefreshComplete();
								}

							} catch (Exception e) {
								refreshScrollView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						if (from == listing) {
							// The field is assigned directly because the parameter is currentPage.
							// A failed page n leaves page at n - 1 for the next pull-up.
							page = currentPage - 1;
						}
					}

				});
	}

	/**
	 * Binds the fragment as handler for clicks, pull events and list item clicks; the views must
	 * already be found by initview.
	 */
	private void addListener() {

		seachtwo.setOnClickListener(this);
		seachimage.setOnClickListener(this);
		edittextclean.setOnClickListener(this);
		btnnewest.setOnClickListener(this);
		btntime.setOnClickListener(this);
		mianfei.setOnClickListener(this);
		allcoursebtn.setOnClickListener(this);
		subgriviewnea.setOnClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		noScrollListView.setOnItemClickListener(this);
	}

	/**
	 * Runs in this order: inflate, register the receiver, find views, attach listeners, then start
	 * the subject request and the first all-courses page.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.activity_second, null);
		// The receiver is kept in a field, so a recreated view does not register a second one;
		// onDestroy unregisters it.
		if (myReceiver == null) {
			myReceiver = new MyRecevice();
			IntentFilter intentFilter = new IntentFilter("aPageGetData");
			getActivity().registerReceiver(myReceiver, intentFilter);
		}
		initview();
		addListener();
		// The subject request and the course request run in parallel. Only course requests take
		// part in listing tagging.
		getSubData();
		// a recreated view starts its empty list at the first page again
		page = 1;
		newThread(page);

		return inflate;
	}

	/**
	 * Creates a new client and a new empty courses list on every call. Each new view therefore
	 * starts from an empty list.
	 */
	private void initview() {
		progressDialog = new ProgressDialog(getActivity());
		httpClient = new AsyncHttpClient();
		courses = new ArrayList<Entity_Save>();

		refreshScrollView = (PullToRefreshScrollView) inflate
				.findViewById(R.id.refreshScrollView);

		seachimage = (ImageView) inflate.findViewById(R.id.seachimage);
		edittextclean = (ImageView) inflate.findViewById(R.id.edittextclean);
		seachtwo = (EditText) inflate.findViewById(R.id.seachtwo);
		// Makes the keyboard's action key a search key, which the editor listener below handles
		// like a tap on the search image.
		seachtwo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		seachtwo.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		seachtwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				// Only the search action is consumed; any other editor action returns false and
				// gets the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					collapseSoftInputMethod(getActivity(), seachimage);
					searchNameString = seachtwo.getText().toString();
					if (!TextUtils.isEmpty(searchNameString)) {
						
						// The list is cleared and the mode and page are reset before page 1 is
						// requested, so the search opens its own listing.
						courses.clear();
						mark = 3;
						page = 1;
						newThreadCourse(searchNameString, page);
					} else {
						showMsg("输入的内容不能为空...");
					}
					handled = true;
				}
				return handled;
			}

		});

		btnnewest = (TextView) inflate.findViewById(R.id.btnnewest);
		btntime = (TextView) inflate.findViewById(R.id.btntime);
		mianfei = (TextView) inflate.findViewById(R.id.mianfei);
		allcoursebtn = (TextView) inflate.findViewById(R.id.allcoursebtn);

		subgriviewnea = (RelativeLayout) inflate.findViewById(R.id.subgriviewnea);
		noScrollListView = (NoScrollListView) inflate.findViewById(R.id.allCourse_List);

		parentspinner = (Spinner) inflate.findViewById(R.id.parentspinner);
		childspinner = (Spinner) inflate.findViewById(R.id.childspinner);
	}

	/** 获取所有的父子学科 */
	private void getSubData() {
		httpClient.get(Address.ALL_COURSE_URL, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {

				// The dialog is dismissed before parsing, so it is closed even when parsing throws
				// into the empty catch below.
				Constant.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					try {
						CourseEntity courseEntity = JSON.parseObject(data, CourseEntity.class);
						if (courseEntity.isSuccess()) {
							// Kept in a field because both spinner listeners index into it later.
							allSubList = courseEntity.getEntity();

							if (allSubList != null && allSubList.size() > 0) {
								List<String> parentSubjectNameList = new ArrayList<String>();
								// Both spinners start with "全部" at position 0, so real subjects
								// start at position 1.
								parentSubjectNameList.add("全部");
								for (int i = 0; i < allSubList.size(); i++) {
									parentSubjectNameList.add(allSubList.get(i).getSubjectName());
								}
								List<String> childSubjectNameList = new ArrayList<String>();
								childSubjectNameList.add("全部");
								// The child spinner starts out filled from the first parent's
								// children; a later parent selection refills it. Both read
								// getSubjectName.
								for (int i = 0; i < allSubList.get(0).getChildSubjectList().size(); i++) {
									childSubjectNameList.add(allSubList.get(0).getChildSubjectList().get(i).getSubjectName());
								}
								ArrayAdapter<String> parentAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										parentSubjectNameList);

								parentAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

								parentspinner.setAdapter(parentAdapter);
								// The selection is set before any listener is attached.
								parentspinner.setSelection(0, true);

								ArrayAdapter<String> childAdapter = new ArrayAdapter<String>(
										getActivity(),
										android.R.layout.simple_spinner_item,
										childSubjectNameList);
								childAdapter
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

								childspinner.setAdapter(childAdapter);
								childspinner.setSelection(0, true);

								// Each parent choice starts a subject listing or, for position 0,
								// goes back to all courses.
								parentspinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// A real parent (position >= 1) switches to mode 2
												// and repopulates the child spinner. Resetting the
												// child selection to 0 can in turn fire the child
												// listener, which requests the same parent subject
												// again; the first request's reply is then dropped.
												if (position != 0) {
													parentPosition = position - 1;// 第0项为“全部”，故减一
													mark = 2;
													page = 1;
													courses.clear();
													// For example, parents A and B give the spinner
													// "全部", A, B. Choosing B (position 2) sets
													// parentPosition 1 and sends B's getSubjectId.
													subjectId = allSubList
															.get(position - 1)
															.getSubjectId();
													List<String> childSubjectNameList = new ArrayList<String>();
													childSubjectNameList
															.add("全部");
													List<SubjectEntity> childSubList = allSubList
															.get(position - 1)
															.getChildSubjectList();
													for (int i = 0; i < childSubList
															.size(); i++) {
														childSubjectNameList
																.add(childSubList
																		.get(i)
																		.getSubjectName());
													}
													ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
															getActivity(),
															android.R.layout.simple_spinner_item,
															childSubjectNameList);
													arrayAdapter
															.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
													childspinner
															.setAdapter(arrayAdapter);
													childspinner
															.setSelection(0,
																	true);

													newThread_subjectId(page,
															subjectId);
												} else {
													// Choosing the parent "全部" clears the list and
													// starts all courses from page 1; newThread also
													// sets mark back to 1.
													courses.clear();
													mark = 1;
													page = 1;
													newThread(page);
												}
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}

										});

								childspinner
										.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Child "全部" under the parent "全部" lists all
												// courses; under a parent it filters by the parent
												// subject id. Any other child position n filters by
												// child n - 1's getSubId. Both depend on
												// parentPosition, which still holds 0 if the parent
												// "全部" entry was chosen.
												if (position == 0 && parentspinner.getSelectedItemPosition() == 0) {
													// The mode is not set here, because newThread sets
													// mark to 1 itself.
													courses.clear();
													page = 1;
													newThread(page);
												} else if (position == 0) {
													mark = 2;
													page = 1;
													courses.clear();
													// Child "全部" under a real parent sends that parent's
													// own subject id, as the parent listener does.
													subjectId = allSubList
															.get(parentPosition)
															.getSubjectId();
													newThread_subjectId(page,
															subjectId);
												} else {
													mark = 2;
													page = 1;
													courses.clear();
													// For example, parent spinner at 1 (parentPosition
													// 0) and child spinner at 3 send the getSubId of the
													// first parent's child at index 2.
													subjectId = allSubList
															.get(parentPosition)
															.getChildSubjectList()
															.get(position - 1)
															.getSubId();
													newThread_subjectId(page,
															subjectId);
												}
											}

											@Override
											public void onNothingSelected(AdapterView<?> parent) {
											}

										});
							}
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the dialog and the refresh state are ended; the spinners keep whatever they
				// had before.
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
			}

		});
	}

	/**
	 * Routes taps on the search controls and the four mode buttons. Any exception is printed and
	 * the tap is otherwise ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			// Tapping the text field itself does nothing; a search starts from the image or the
			// keyboard action.
			case R.id.seachtwo:
				break;
				
			case R.id.edittextclean:
				// Only clears the text and hides the keyboard; the current listing and mode are
				// unchanged.
				seachtwo.setText("");
				collapseSoftInputMethod(getActivity(), edittextclean);
				break;
				
			case R.id.seachimage:
				collapseSoftInputMethod(getActivity(), seachimage); // 关闭以打开的输入
																		// 窗口
				searchNameString = seachtwo.getText().toString();

				
				// An empty field shows a toast and leaves the current list untouched.
				if (!TextUtils.isEmpty(searchNameString)) {

					Constant.showProgressDialog(progressDialog);
					Log.i("info", page + "点击搜索的page");
					courses.clear();
					mark = 3;
					page = 1;
					newThreadCourse(searchNameString, page);

				} else {
					showMsg("输入的内容不能为空...");
				}
				break;
				
			case R.id.btnnewest: // 最新

				// Each order button sets the order, mode 4 and page 1, restyles all four buttons,
				// clears the list and requests page 1.
				orderString = "new";
				page = 1;
				mark = 4;

				btnnewest.setBackgroundResource(R.drawable.buttonchoose);
				btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				courses.clear();
				Constant.showProgressDialog(progressDialog);
				newThread_where(page, orderString);
				break;

			case R.id.btntime: // 最热
				orderString = "time";
				page = 1;
				mark = 4;
				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonchoose);
				btntime.setTextColor(getResources().getColor(R.color.bgWhite));
				courses.clear();
				Constant.showProgressDialog(progressDialog);
				newThread_where(page, orderString);
				break;

			case R.id.mianfei: // 免费

				// Order "a" makes newThread_where build the URL with the free variant.
				orderString = "a";
				page = 1;
				mark = 4;

				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonchoose);
				mianfei.setTextColor(getResources().getColor(R.color.white));
				allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
				allcoursebtn.setTextColor(getResources().getColor(R.color.viewColor3));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				courses.clear();
				// The dialog is not shown here explicitly; the request's onStart still shows it.
				newThread_where(page, orderString);
				break;

			case R.id.allcoursebtn:

				page = 1;
				mark = 1;

				btnnewest.setBackgroundResource(R.drawable.buttonfalse);
				btnnewest.setTextColor(getResources().getColor(R.color.viewColor3));
				mianfei.setBackgroundResource(R.drawable.buttonfalse);
				mianfei.setTextColor(getResources().getColor(R.color.viewColor3));
				allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
				allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
				btntime.setBackgroundResource(R.drawable.buttonfalse);
				btntime.setTextColor(getResources().getColor(R.color.viewColor3));
				courses.clear();
				
				// newThread sets mark to 1 again itself, so both assignments agree.
				newThread(page);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Errors such as a missing resource are only printed; the button state may be partly
			// changed.
			e.printStackTrace();
		}
	}

	/**
	 * Holds the URL most recently built by newThread_where; each call overwrites it before
	 * sending.
	 */
	String url;

	/**
	 * 请求最热最，最新， 免费的方法
	 */
	public void newThread_where(int page, final String order) {
		// Same listing tagging as the other course requests. Unlike them, the page and order
		// travel in a GET URL built by Address.
		final int from = page == 1 ? ++listing : listing;

		// order must be non-null here. Every path that sets mark to 4 also sets orderString first,
		// so pull-up never passes null.
		if (order.equals("a")) {
			url = Address.getHot_FREE_UrlString(page, order);
		} else {
			url = Address.getHot_UrlString(page, order);
		}
		httpClient.get(url, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				if (from != listing) {
					return;
				}
				Constant.exitProgressDialog(progressDialog);
				if (!TextUtils.isEmpty(data)) {
					try {
						PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
						if (publicEntity.isSuccess()) {
							// getTotalPage逻辑page 因素返回总的page
							int totalPage = publicEntity.getEntity().getTotalPage();
							// page is the parameter here, as in newThread. For example, totalPage
							// 2 and page 2 end the pull-up state.
							if (totalPage == page || totalPage < page) {
								refreshScrollView.onRefreshComplete();
							}

							List<Entity_Save> list = publicEntity.getEntity().getCourseList();
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									courses.add(list.get(i));
								}
								adapter = new All_Course_Adapter(getActivity(), courses);
								noScrollListView.setAdapter(adapter);
							}
							refreshScrollView.onRefreshComplete();
						}

					} catch (Exception e) {
						refreshScrollView.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
				if (from == listing) {
					// The outer name reaches the field past the parameter. A failed page n leaves
					// the field at n - 1.
					Activity_Allcourse.this.page = page - 1;
				}
			}

		});
	}

	/**
	 * Short toast on the host activity; used for the empty-search message.
	 */
	public void showMsg(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hides the soft keyboard using the given view's window token. A null view is skipped, so
	 * nothing is hidden.
	 */
	public static void collapseSoftInputMethod(Context context,
			View ctrView) {
		if (ctrView != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ctrView.getWindowToken(), 0);
		}
	}

	/**
	 * Posts currentPage and subjectId for one page of a subject listing. Callers set mark to 2
	 * first, and page 1 opens a new listing.
	 */
	public void newThread_subjectId(int currentPage, int subjectId) {
		final int from = currentPage == 1 ? ++listing : listing;

		RequestParams params = new RequestParams();
		params.put("currentPage", currentPage);
		// The id is either a parent's getSubjectId or a child's getSubId, depending on which
		// spinner started the listing.
		params.put("subjectId", subjectId);
		httpClient.post(Address.ALL_COURSE, params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						Constant.showProgressDialog(progressDialog);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						if (from != listing) {
							return;
						}
						Constant.exitProgressDialog(progressDialog);

						if (!TextUtils.isEmpty(data)) {
							try {
								PublicEntity publicEntity = JSON.parseObject(data, PublicEntity.class);
								if (publicEntity.isSuccess()) {

									// getTotalPage逻辑page 因素返回总的page
									int totalPage = publicEntity.getEntity().getTotalPage();
									// page here is the field, because the parameter is named
									// currentPage.
									if (totalPage == page || totalPage < page) {
										refreshScrollView.onRefreshComplete();
									}
									
									List<Entity_Save> list = publicEntity
											.getEntity().getCourseList();
									// 第一页替换列表: 选父学科后子学科复位会再请求一次同样的第一页
									if (currentPage == 1) courses.clear();
									if (list != null && list.size() > 0) {
										for (int i = 0; i < list.size(); i++) {
											courses.add(list.get(i));
										}
									}
									// Rebound even for an empty page, so a subject with no courses
									// shows an empty list.
									adapter = new All_Course_Adapter(
											getActivity(), courses);
									noScrollListView.setAdapter(adapter);
									refreshScrollView.onRefreshComplete();
								}

							} catch (Exception e) {
								refreshScrollView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						if (from == listing) {
							// Failure only rolls the field back within the current listing, to one
							// below the failed page.
							page = currentPage - 1;
						}
					}

				});
	}

	/**
	 * Resets the page, clears the list and reloads the subject tree. No course page is requested
	 * directly here.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page = 1;
		courses.clear();
		// getSubData rebuilds both spinners and attaches new listeners.
		getSubData();
	}

	/**
	 * Loads the next page of whichever listing mark names, passing the same filter the listing
	 * started with.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 分页加载
		page++;
		// page is increased before dispatch, so after page 1 the request sends 2. A failure of the
		// current listing sets it back.
		if (mark == 1) {
			newThread(page);
		} else if (mark == 2) {
			newThread_subjectId(page, subjectId);
		} else if (mark == 3) {
			newThreadCourse(searchNameString, page);
		} else {
			// Mode 4, and any other mark value, is handled as an ordered listing that uses
			// orderString.
			newThread_where(page, orderString);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.allCourse_List:
			Intent intent = new Intent(getActivity(), Activity_PlayVideo.class);
			// Each successful page binds an adapter built on courses, so position here indexes
			// courses directly.
			intent.putExtra("courseId", courses.get(position).getCourseId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the "aPageGetData" broadcast registered in onCreateView and switches the list to
	 * the ordering named by the "data" extra. Each case restyles the four buttons, clears the list
	 * and requests page 1.
	 */
	class MyRecevice extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("aPageGetData")) {
					// A missing extra defaults to 1, which selects newest. The value 2 selects hot
					// and 0 selects free.
					int hotNewOr = intent.getIntExtra("data", 1);
					if (hotNewOr == 1) {
						orderString = "new";
						page = 1;
						mark = 4;
						btnnewest.setBackgroundResource(R.drawable.buttonchoose);
						btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
						courses.clear();
						newThread_where(page, orderString);
					} else if (hotNewOr == 2) { // 最热

						orderString = "time";
						page = 1;
						mark = 4;
						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonchoose);
						btntime.setTextColor(getResources().getColor(R.color.bgWhite));
						courses.clear();
						newThread_where(page, orderString);
					} else if (hotNewOr == 0) { // 免费

						orderString = "a";
						page = 1;
						mark = 4;

						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonchoose);
						mianfei.setTextColor(getResources().getColor(R.color.white));
						allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
						allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						courses.clear();
						newThread_where(page, orderString);
					} else {

						// Any value other than 0, 1 or 2 returns to all courses.
						page = 1;
						mark = 1;

						btnnewest.setBackgroundResource(R.drawable.buttonfalse);
						btnnewest.setTextColor(getResources().getColor(R.color.lanse));
						mianfei.setBackgroundResource(R.drawable.buttonfalse);
						mianfei.setTextColor(getResources().getColor(R.color.lanse));
						allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
						allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
						btntime.setBackgroundResource(R.drawable.buttonfalse);
						btntime.setTextColor(getResources().getColor(R.color.lanse));
						courses.clear();

						newThread(page);
					}
				}
			} catch (Exception e) {
				// Exceptions, for example resource lookups made while the fragment is detached,
				// are only printed.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the one registration in onCreateView, through the same host activity.
		getActivity().unregisterReceiver(myReceiver);
	}

}
