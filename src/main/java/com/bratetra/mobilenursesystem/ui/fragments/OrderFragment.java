/*
 * Shows one patient's doctor orders, split by order type (OrderType 1 or 2) and by status
 * (patientOrderStatus 1, 2 or 3), and lets the nurse act on the checked rows. A reply with request
 * code 23 arrives in onDataBack, orders with an end time are dropped, and the rest go into
 * alldatas. initData then sorts alldatas into six bucket lists, and showOrder hands the bucket for
 * the current type and status to the adapter. Two radio groups change type and status through
 * CheckedChangeListener. The top icon uses the adapter's checked rows to set a plan time or to
 * post execution, and the reply to that post (code 32) patches alldatas and rebuilds the buckets.
 * initOrder must run before addListener, because addListener uses the adapter that initOrder
 * creates.
 */
package com.bratetra.mobilenursesystem.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.http.BooleanEntity;
import com.bratetra.mobilenursesystem.model.entity.http.OrderByPatientEntity;
import com.bratetra.mobilenursesystem.model.entity.show.OrderItem;
import com.bratetra.mobilenursesystem.model.entity.system.SelectOrderItem;
import com.bratetra.mobilenursesystem.model.listener.OrderItemOnLongClickListener;
import com.bratetra.mobilenursesystem.services.https.HttpApis;
import com.bratetra.mobilenursesystem.ui.activity.ExecuteOrderActivity;
import com.bratetra.mobilenursesystem.ui.adapter.ShowDoctorAdapter;
import com.bratetra.mobilenursesystem.ui.widget.BottomDialog2;
import com.bratetra.mobilenursesystem.ui.widget.DateTimePickDialogUtil;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.system_tools.GsonTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.doctor_order)
public class OrderFragment extends BaseFragment {
	@ViewInject(R.id.radiogroup_tab)
	RadioGroup radioGroup_tab;
	@ViewInject(R.id.radiogroup_patient)
	RadioGroup radioGroup_patient;
	@ViewInject(R.id.et_search)
	EditText etSearch;
	@ViewInject(R.id.iv_ld)
	ImageView iv_selectbottom;
	@ViewInject(R.id.order_list)
	ListView orderListView;
	@ViewInject(R.id.checkBoxAll)
	CheckBox checkBoxAll;// 全选按钮
	@ViewInject(R.id.iv_new)
	ImageView iv_new;
	@ViewInject(R.id.tvconsumption)
	TextView tvConsumption;// 用量TextView
	@ViewInject(R.id.tvNum)
	TextView tvNum;
	@ViewInject(R.id.tvdoctor)
	TextView tvDoctor;

	ShowDoctorAdapter adapter;
	private AlertDialog dialogBuilder;

	private ImageView topTubiao;

	/**
	 * Picks which trio of buckets showOrder uses and is set only by CheckedChangeListener;
	 * patientOrderStatus below is static, so every instance shares it, and the constructor resets
	 * it to 1.
	 */
	public int OrderType = 1;// 医嘱类型 1.临时 2.长期
	// 1.待配 2.待执行 3.已执行
	public static int patientOrderStatus = 1;
	/**
	 * Set by startPDAresult and read once by isPDA on the next reply or error, which then clears
	 * it.
	 */
	Intent PDAIntent = null;// 判断是否是pda进行查询
	String orderId = null;

	/**
	 * initData replaces all six lists with new objects on each rebuild, so a reference taken
	 * earlier goes stale.
	 */
	List<OrderItem> P1List = new ArrayList<>();// 待配临时
	List<OrderItem> P2List = new ArrayList<>();// 待配长期

	List<OrderItem> T1List = new ArrayList<>();// 待执行临时
	List<OrderItem> T2List = new ArrayList<>();// 待执行长期
	List<OrderItem> C1List = new ArrayList<>();// 已执行临时
	List<OrderItem> C2List = new ArrayList<>();// 已执行长期

	/**
	 * Last long-pressed order; the delete confirm button and the code 33 reply both read this
	 * field, so a later long press changes which order is removed.
	 */
	OrderItem.Info info = null;
	/**
	 * Becomes true when a code 23 reply holds any order, counted before the end-time filter;
	 * nothing here sets it back to false.
	 */
	public boolean isBackList = false;// 判断是否拿到医嘱信息

	/**
	 * Filtered orders from the last code 23 reply; initTime and initexce patch these objects in
	 * place and then rebuild the buckets from them.
	 */
	List<OrderItem> alldatas = new ArrayList<>();// 所有医嘱

	/**
	 * context and rootView are fields of BaseFragment; this constructor stores them and the icon
	 * whose clicks topTubiaoClicked handles.
	 */
	public OrderFragment(Context context, View rootView, ImageView topTubiao) {
		this.context = context;
		this.rootView = rootView;
		this.topTubiao = topTubiao;
		patientOrderStatus = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view is injected, so adapter and the widgets are still null at this
		// point.
		initOrderDataFromHttp(AppConfig.patientId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// addListener calls adapter.setOnLongClickListener, so the adapter must already exist from
		// initOrder.
		initOrder();
		addListener();
	}

	private void addListener() {
		iv_selectbottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPop();
			}
		});

		/*
		 * 输入框搜索
		 */
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view,
                                          int actionId, KeyEvent event) {
				// Only the search action is handled; returning true consumes it, and other actions
				// return false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								view.getApplicationWindowToken(), 0);
					}
					String str = view.getText().toString();
					// Non-empty text is URL-encoded as UTF-8 before the lookup; if encoding
					// throws, the raw text is used, and empty text restores the current bucket.
					if (str != null && !"".equals(str)) {
						try {
							str = URLEncoder.encode(str, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						checkLikebyHttp(str);
					} else if (str == null || "".equals(str)) {
						showOrder();
					}
					return true;
				}
				return false;
			}
		});

		/*
		 * 输入框
		 */
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field drops any search or filter result and shows the full current
				// bucket again.
				if (s.length() <= 0) {
					showOrder();
				}
			}
		});

		topTubiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				topTubiaoClicked();
			}
		});
		CheckedChangeListener listener = new CheckedChangeListener();
		radioGroup_tab.setOnCheckedChangeListener(listener);
		radioGroup_patient.setOnCheckedChangeListener(listener);
		radioGroup_patient.getChildAt(0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						iv_new.setVisibility(View.GONE);
					}
				});

		/*
		 * 全选
		 */
		checkBoxAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setAllCheck(checkBoxAll.isChecked());
			}
		});
		adapter.setOnLongClickListener(new OrderItemOnLongClickListener() {
			@Override
			public void LongClick(OrderItem item) {
				longClickDialog(item);
			}
		});
	}

	/**
	 * 顶部Icon按钮事件
	 */
	private void topTubiaoClicked() {
		// Each status tab has its own rule. prient_bt only checks that something is selected.
		// time_bt needs a selection and then opens the time picker. confire_bt opens
		// ExecuteOrderActivity when nothing is checked and otherwise asks for confirmation. For
		// example, time_bt with an empty checkList shows pleaseCheckOrders and returns, but the
		// toast is skipped while status is 3.
		int id = radioGroup_patient.getCheckedRadioButtonId();
		switch (id) {
		case R.id.prient_bt:
			if (adapter.checkList == null || adapter.checkList.size() <= 0) {
				if (patientOrderStatus != 3)
					ToastTools.getToastMessage(
							getString(R.string.pleaseCheckOrders), false);
				return;
			}
			break;
		case R.id.time_bt:
			if (adapter.checkList == null || adapter.checkList.size() <= 0) {
				if (patientOrderStatus != 3)
					ToastTools.getToastMessage(
							getString(R.string.pleaseCheckOrders), false);
				return;
			}
			openTimePop();
			break;
		case R.id.confire_bt:
			if (adapter.checkList == null || adapter.checkList.size() <= 0) {
				startExecuteOrderActivity();
			} else {
				confireOrders();
			}
			break;
		}

	}

	/**
	 * 是否全部完成医嘱
	 */
	private void confireOrders() {
		// Not cancelable, so only the two buttons close it; confirm reads adapter.checkList at
		// click time, not when the dialog opens.
		dialogBuilder = new AlertDialog.Builder(context).create();
		View view = View.inflate(getActivity(), R.layout.text_dialog, null);
		dialogBuilder.setView(view);
		dialogBuilder.setCancelable(false);
		view.findViewById(R.id.title).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_comfirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
						setExecutetoHttp(adapter.checkList);
					}
				});
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					};
				});
		dialogBuilder.show();
	}

	/**
	 * 长按listview某项事件
	 *
	 */
	private void longClickDialog(OrderItem item) {
		// Orders that already have a print time are ignored, and only status 1 offers deletion.
		// The dialog text joins the content of each sub-order with ";\n", so sub-orders A and B
		// give "A;\nB;\n".
		info = item.getOrderInfo();
		if (info.getPrintTime() != null) {
			return;
		}
		if (patientOrderStatus == 1) {
			dialogBuilder = new AlertDialog.Builder(context).create();
			View view = View.inflate(getActivity(), R.layout.text_dialog, null);
			dialogBuilder.setView(view);
			dialogBuilder.setCancelable(false);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < item.getListOrder().size(); i++) {
				sb.append(item.getListOrder().get(i).getContent()).append(";\n");
			}
			((TextView) view.findViewById(R.id.dialog_edit)).setText(sb
					.toString());
			((TextView) view.findViewById(R.id.title))
					.setText(getString(R.string.isdeleteOrder));
			view.findViewById(R.id.btn_comfirm).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							deleteByHttp(info);
						}
					});
			view.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					});
			dialogBuilder.show();
		}
	}

	/**
	 * 设置时间
	 */
	private void openTimePop() {
		// The listener is attached after show(); the picked time string goes to setTimetoHttp
		// together with the rows checked at confirm time.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				context, null);
		dateTimePicKDialog.dateTimePicKDialog(getString(R.string.set)).show();
		dateTimePicKDialog
				.setDateTimedialogOnClick(new DateTimePickDialogUtil.DateTimedialogOnClickListener() {
					@Override
					public void onConfirmed(String time) {
						setTimetoHttp(adapter.checkList, time);
					}
				});
	}

	/**
	 * 按当前医嘱类型和状态显示列表
	 */
	void showOrder() {
		// Maps type and status to one bucket, e.g. OrderType 2 with status 2 shows T2List; any
		// other value leaves the adapter unchanged.
		if (OrderType == 1) {
			if (patientOrderStatus == 1) {
				adapter.resetlist(P1List);
			} else if (patientOrderStatus == 2) {
				adapter.resetlist(T1List);
			} else if (patientOrderStatus == 3) {
				adapter.resetlist(C1List);
			}
		} else if (OrderType == 2) {
			if (patientOrderStatus == 1) {
				adapter.resetlist(P2List);
			} else if (patientOrderStatus == 2) {
				adapter.resetlist(T2List);
			} else if (patientOrderStatus == 3) {
				adapter.resetlist(C2List);
			}
		}
	}

	/**
	 * 模糊查询
	 */
	private void checkLikebyHttp(String str) {
	}

	/**
	 * 检索医嘱对话框
	 */
	@Override
	public void openPop() {
		// Filtering is refused with a toast while the status is 3.
		if (patientOrderStatus == 3) {
			ToastTools.getToastMessage(
					getString(R.string.confirmNoSelect), false);
			return;
		}
		BottomDialog2 bottomDialog = new BottomDialog2(context,
				R.style.transparentFrameWindowStyle, patientOrderStatus);
		bottomDialog.setOnSelectListener(new BottomDialog2.SelectListener() {
			@Override
			public void SelectStart(List<SelectOrderItem> items, int type) {
				getOpenPop(items, type);
			}
		});
		bottomDialog.show();
	}

	/**
	 * Works in two passes over the current bucket. The timing pass keeps all rows for type 3. For
	 * type 2 it keeps rows with no print time (status 1) or no plan time (status 2), and type 1
	 * keeps the opposite. Then, if any category is selected, only rows whose getOrderType equals a
	 * selected getNo stay, grouped in category order. Example: status 1, type 1, category 5
	 * selected keeps a printed order of type 5. The bucket itself is never modified.
	 */
	private void getOpenPop(List<SelectOrderItem> items, int type) {
		showProgressDialog(null, null);
		List<OrderItem> alllist = new ArrayList<>();
		if (OrderType == 1) {// 临时
			if (patientOrderStatus == 1) {
				alllist = P1List;
			} else if (patientOrderStatus == 2) {
				alllist = T1List;
			} else if (patientOrderStatus == 3) {
				alllist = C1List;
			}
		} else if (OrderType == 2) {
			if (patientOrderStatus == 1) {
				alllist = P2List;
			} else if (patientOrderStatus == 2) {
				alllist = T2List;
			} else if (patientOrderStatus == 3) {
				alllist = C2List;
			}
		}
		List<OrderItem> list = new ArrayList<>();
		// 时效筛选
		for (OrderItem orderItem : alllist) {
			if (type == 3) {
				list.add(orderItem);
			} else if (type == 2) {
				if (patientOrderStatus == 1
						&& orderItem.getOrderInfo().getPrintTime() == null) {
					list.add(orderItem);
				} else if (patientOrderStatus == 2
						&& orderItem.getOrderInfo().getPlanTime() == null) {
					list.add(orderItem);
				}
			} else if (type == 1) {
				if (patientOrderStatus == 1
						&& orderItem.getOrderInfo().getPrintTime() != null) {
					list.add(orderItem);
				} else if (patientOrderStatus == 2
						&& orderItem.getOrderInfo().getPlanTime() != null) {
					list.add(orderItem);
				}
			}
		}
		// True when at least one category is ticked; with none ticked, the timing result is shown
		// unfiltered.
		boolean flag = false;
		for (SelectOrderItem orderItem : items) {
			if (orderItem.isSelect() == true) {
				flag = true;
				break;
			}
		}
		if (flag) {// 有选中医嘱分类
			List<OrderItem> filtered = new ArrayList<>();// 筛选结果集
			for (SelectOrderItem orderItem : items) {
				if (orderItem.isSelect()) {
					for (OrderItem orderItem2 : list) {
						if (orderItem2.getOrderInfo().getOrderType() == orderItem
								.getNo()) {
							filtered.add(orderItem2);
						}
					}
				}
			}
			adapter.resetlist(filtered);
		} else {
			adapter.resetlist(list);
		}
		closeProgressDialog();
	}

	/**
	 * Starts a reload and remembers the intent so that isPDA can switch the status tab once the
	 * reload answers.
	 */
	public void startPDAresult(Intent intent, String patientId, String orderId) {
		initOrderDataFromHttp(patientId);
		this.PDAIntent = intent;
		this.orderId = orderId;
	}

	public void isPDA() {
		// The intent extra orderType 1, 2 or 3 checks the matching status tab; 0 or a missing
		// extra leaves the tabs alone. Both fields are cleared even when the views are not
		// injected yet.
		if (PDAIntent != null && radioGroup_patient != null) {
			switch (PDAIntent.getIntExtra("orderType", 0)) {
			case 1:
				radioGroup_patient.check(R.id.prient_bt);
				break;
			case 2:
				radioGroup_patient.check(R.id.time_bt);
				break;
			case 3:
				radioGroup_patient.check(R.id.confire_bt);
				break;

			default:
				break;
			}
		}
		PDAIntent = null;
		orderId = null;
	}

	/**
	 * 加载数据，和刷新数据
	 */
	public void initOrderDataFromHttp(String patientId) {
	}

	/**
	 * 初始化UI
	 */
	private void initOrder() {
		iv_new.setVisibility(View.GONE);
		// Column widths come from the display width less 20, integer-divided: a 1080 display gives
		// 1060, so the checkbox gets 212-30=182, the doctor column 212*2=424, and the consumption
		// and num columns 212 each.
		int windowWaight = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() - 20;
		if (windowWaight > 0) {
			checkBoxAll.setWidth(windowWaight / 5 - 30);
			tvDoctor.setWidth(windowWaight / 5 * 2);
			tvConsumption.setWidth(windowWaight / 5);
			tvNum.setWidth(windowWaight / 5);
		}
		// The adapter gets the same width and the select-all box, so it can size rows and update
		// the box.
		adapter = new ShowDoctorAdapter(context, 0, windowWaight, checkBoxAll);
		orderListView.setAdapter(adapter);
	}

	/**
	 * 构建设置时间的医嘱数据
	 */
	public void setTimetoHttp(List<OrderItem> items, String planTime) {
		// Null or empty input does nothing. Each item becomes one JSON object holding the new
		// PlanTime and its other fields unchanged, and a JSONException skips only that item.
		if (items == null || items.size() <= 0) {
			return;
		}
		JSONArray array = new JSONArray();
		for (OrderItem orderItem : items) {
			JSONObject js = new JSONObject();
			try {
				js.put("id", orderItem.getOrderInfo().getId());
				js.put("PrintTime", orderItem.getOrderInfo().getPrintTime());
				js.put("PlanTime", planTime);
				js.put("ExecuteTime", orderItem.getOrderInfo().getExecuteTime());
				js.put("OrderType", orderItem.getOrderInfo().getOrderType());
				array.put(js);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 医嘱全部完成
	 */
	public void setExecutetoHttp(List<OrderItem> items) {
		// Like setTimetoHttp, but ExecuteTime is the current time in "yyyy-MM-dd HH:mm" and HosNum
		// is added. Each item formats its own time, so rows on either side of a minute boundary
		// can differ.
		if (items == null || items.size() <= 0) {
			return;
		}
		JSONArray array = new JSONArray();
		for (OrderItem orderItem : items) {
			JSONObject js = new JSONObject();
			try {
				js.put("id", orderItem.getOrderInfo().getId());
				js.put("PrintTime", orderItem.getOrderInfo().getPrintTime());
				js.put("PlanTime", orderItem.getOrderInfo().getPlanTime());
				js.put("ExecuteTime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.format(new Date()));
				js.put("OrderType", orderItem.getOrderInfo().getOrderType());
				js.put("HosNum", orderItem.getOrderInfo().getHosNum());
				array.put(js);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Posted with request code 32 and this fragment as callback, so the reply lands in the
		// code 32 case of onDataBack.
		httpJsonArrayMethodPost(OrderFragment.class.getName() + ".setexcute",
				String.format(HttpApis.HttpApis(context).SetExecuteOrder),
				32, this, array);
	}

	/**
	 * 构建作废医嘱的参数
	 */
	private void deleteByHttp(OrderItem.Info info) {
		// OrderType goes in as a decimal string next to the order id.
		HashMap<String, String> params = new HashMap<>();
		params.put("id", info.getId());
		params.put("OrderType", String.valueOf(info.getOrderType()));
	}

	/**
	 * 启动带配医嘱处理页面
	 */
	private void startExecuteOrderActivity() {
		// title is copied only when the hosting intent has one; hisNo is always copied, possibly
		// as null.
		Intent i = new Intent(context, ExecuteOrderActivity.class);
		String titleString = getActivity().getIntent().getStringExtra("title");
		if (titleString != null) {
			i.putExtra("title", titleString);
		}
		i.putExtra("hisNo", getActivity().getIntent().getStringExtra("hisNo"));
		context.startActivity(i);

	}

	/**
	 * 三种TAB的点击事件
	 */
	class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Shared by both radio groups. Checks are cleared first so that rows checked in the old
		 * bucket do not carry over. Choosing a type tab also resets the status tab to prient_bt,
		 * and showOrder runs at the end of every change.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (adapter.checkList != null && adapter.checkList.size() > 0) {
				adapter.setAllCheck(false);
			}
			if (checkBoxAll.isChecked()) {
				checkBoxAll.setChecked(false);
			}
			switch (checkedId) {
			case R.id.interim_bt:
				OrderType = 1;
				radioGroup_patient.check(R.id.prient_bt);
				break;
			case R.id.longterm_bt:
				OrderType = 2;
				radioGroup_patient.check(R.id.prient_bt);
				break;
			case R.id.prient_bt:
				patientOrderStatus = 1;
				topTubiao.setImageDrawable(getResources().getDrawable(
						R.mipmap.prtently));
				break;
			case R.id.time_bt:
				patientOrderStatus = 2;
				topTubiao.setImageDrawable(getResources().getDrawable(
						R.mipmap.time));
				break;
			case R.id.confire_bt:
				patientOrderStatus = 3;
				topTubiao.setImageDrawable(getResources().getDrawable(
						R.mipmap.confire));
				break;
			}
			showOrder();
		}
	}

	@Override
	public void onDataBack(int requestCode, String data) {
		super.onDataBack(requestCode, data);
		// Runs for every reply code before parsing, so a pending PDA intent is applied at most
		// once.
		isPDA();
		switch (requestCode) {
		// An order with a non-empty end time is stopped and is not kept. The reply replaces what
		// alldatas held.
		case 23:// 获取待配医疗信息
			// A reply that fails to parse or has no data shows noData and leaves alldatas and the
			// buckets as they were.
			OrderByPatientEntity temp = new GsonTools<OrderByPatientEntity>().getDataFromGson(data,
					OrderByPatientEntity.class);
			if (temp != null && temp.getData() != null) {
				alldatas.clear();
				for (OrderItem item : temp.getData()) {
					if (item.getOrderInfo().getEndTime() == null
							|| "".equals(item.getOrderInfo().getEndTime())) {// endTime为非null的时候是停止医嘱
						alldatas.add(item);
					}
				}
				initData(alldatas);
				if (temp.getData() != null && temp.getData().size() > 0) {
					isBackList = true;
				}
			} else {
				ToastTools.getToastMessage(getString(R.string.noData), false);
			}
			break;
		case 24:// 设置用药时间
			// Plan times are merged into alldatas by order id.
			initTime(GsonTools.jsonToArrayList(data, OrderItem.Info.class));
			break;
		case 32:// 全部完成
			// Execute times from the reply are merged and ExecuteOrderActivity opens; when the
			// reply does not parse, nothing happens.
			ArrayList<OrderItem> orders = GsonTools.jsonToArrayList(data,
					OrderItem.class);
			if (orders != null) {
				initexce(orders);
				startExecuteOrderActivity();
			}
			break;
		case 25:
			// Search results go straight to the adapter and are not stored in any bucket; a reply
			// that fails to parse shows an empty list.
			OrderByPatientEntity searchResult = new GsonTools<OrderByPatientEntity>().getDataFromGson(data,
					OrderByPatientEntity.class);
			if (searchResult != null && searchResult.getData() != null) {
				adapter.resetlist(searchResult.getData());
			} else {
				adapter.resetlist(new ArrayList<OrderItem>());
			}
			break;
		case 33:
			// The order in the info field is removed only when the reply's data is true.
			BooleanEntity isdelete = new GsonTools<BooleanEntity>().getDataFromGson(data,
					BooleanEntity.class);
			if (isdelete != null && isdelete.isData() == true) {
				delete(info);
			}
			break;
		default:
			break;
		}
		// Closed after every reply code, including unknown ones.
		closeProgressDialog();
	}

	/**
	 * 医嘱删除
	 *
	 */
	private void delete(OrderItem.Info info) {
		// isLongOrTemp true means the P2 bucket, matching how initData sorts orders. Only the
		// first row whose id and order type both match is removed, and that bucket is shown again.
		if (info.isLongOrTemp()) {
			for (int i = 0; i < P2List.size(); i++) {
				OrderItem.Info order = P2List.get(i).getOrderInfo();
				if (order.getId().equals(info.getId())) {
					if (order.getOrderType() == info.getOrderType()) {
						P2List.remove(i);
						adapter.resetlist(P2List);
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < P1List.size(); i++) {
				OrderItem.Info order = P1List.get(i).getOrderInfo();
				if (order.getId().equals(info.getId())) {
					if (order.getOrderType() == info.getOrderType()) {
						P1List.remove(i);
						adapter.resetlist(P1List);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onError(int requestCode, String errorMsg) {
		// Also runs isPDA, so a failed reload still uses up the pending PDA intent; the toast
		// appears only when there is a message.
		super.onError(requestCode, errorMsg);
		isPDA();
		closeProgressDialog();
		if (errorMsg != null)
			ToastTools.getToastMessage(String.format(
					getString(R.string.GetError), errorMsg), false);
	}

	/**
	 * 设置时间返回结果
	 */
	private void initTime(List<OrderItem.Info> infos) {

		// Each returned info sets the plan time on the first alldatas row with the same id, and
		// ids with no match are ignored. After the rebuild a pending row with a new plan time
		// moves from its P bucket to its C bucket.
		for (OrderItem.Info item : infos) {
			for (int i = 0; i < alldatas.size(); i++) {
				if (alldatas.get(i).getOrderInfo().getId()
						.equals(item.getId())) {
					alldatas.get(i).getOrderInfo()
							.setPlanTime(item.getPlanTime());
					break;
				}
			}
		}
		initData(alldatas);
	}

	/**
	 * 设置执行结果
	 */
	private void initexce01(List<OrderItem.Info> infos) {

		// Same id-matching merge as initTime, but copies the execute time from Info objects.
		for (OrderItem.Info item : infos) {
			for (int i = 0; i < alldatas.size(); i++) {
				if (alldatas.get(i).getOrderInfo().getId()
						.equals(item.getId())) {
					alldatas.get(i).getOrderInfo()
							.setExecuteTime(item.getExecuteTime());
					break;
				}
			}
		}
		initData(alldatas);
	}

	/**
	 * 设置完成后根本数据GUID重设置结果状态
	 *
	 */
	private void initexce(List<OrderItem> orders) {
		// Once a matched row has a non-null execute time, the rebuild drops it from all six
		// buckets.
		for (OrderItem order : orders) {
			for (int i = 0; i < alldatas.size(); i++) {
				if (alldatas.get(i).getOrderInfo().getId()
						.equals(order.getOrderInfo().getId())) {
					alldatas.get(i).getOrderInfo()
							.setExecuteTime(order.getOrderInfo().getExecuteTime());
					break;
				}
			}
		}
		initData(alldatas);
	}

	/**
	 * A row with an execute time goes into no bucket. Otherwise a print time puts it in T, and a
	 * plan time puts it in C, else P. One row can sit in two buckets: printed with no plan time, a
	 * temporary order lands in both T1List and P1List.
	 */
	private void initData(List<OrderItem> data) {
		P1List = new ArrayList<>();
		P2List = new ArrayList<>();
		T1List = new ArrayList<>();
		T2List = new ArrayList<>();
		C1List = new ArrayList<>();
		C2List = new ArrayList<>();
		for (OrderItem item : data) {
			if (item.getOrderInfo().isLongOrTemp()) {
				if (item.getOrderInfo().getExecuteTime() == null) {
					if (item.getOrderInfo().getPrintTime() != null) {
						T2List.add(item);
					}
					if (item.getOrderInfo().getPlanTime() != null) {
						C2List.add(item);
					} else {
						P2List.add(item);
					}
				}
			} else {
				if (item.getOrderInfo().getExecuteTime() == null) {
					if (item.getOrderInfo().getPrintTime() != null) {
						T1List.add(item);
					}
					if (item.getOrderInfo().getPlanTime() != null) {
						C1List.add(item);
					} else {
						P1List.add(item);
					}
				}
			}
		}
		showOrder();
	}

}
