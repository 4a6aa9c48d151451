/*
 * Feeds an ExpandableListView of patients' orders, one group per patient, with a header row
 * followed by one row per order, and tracks which orders have been ticked. Tick state lives in
 * four public lists: ticked orders and fully ticked group indices, kept separately for long-term
 * (term 1) and temporary (any other term) orders. Only the pair that matches the current term is
 * read or written. The binding methods rebuild each row's checkbox from those lists, and onClick
 * updates them from row and header checkboxes through view tags set during binding. A long press
 * on an order row hands that order to a registered OrderItemOnLongClickListener.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.bean.PatientOrdersBean;
import com.bratetra.mobilenursesystem.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is its own click and long-click listener for every row and header checkbox, so the
 * handlers tell views apart only by the tags that configCell, configHeaderCell and
 * getChildItemView attach.
 */
public class NewOrdersListAdapter extends BaseExpandableListAdapter implements View.OnClickListener, View.OnLongClickListener {
    Context context;
    //屏幕宽度
    int screemWidth;
    /**
     * The list is held by reference, not copied, so clearAdapter empties the caller's list as
     * well.
     */
    List<PatientOrdersBean> patientOrdersList = new ArrayList<>();
    ExpandableListView expandableListView;
    /**
     * Ticked orders are matched by getId() when binding and unticking, so two orders with the same
     * id show as one selection.
     */
    public List<PatientOrdersBean.Orders> checkListLong = new ArrayList<>();                                    //勾选的长期医嘱
    public List<PatientOrdersBean.Orders> checkListInterim = new ArrayList<>();                                 //勾选的临时医嘱
    /**
     * Holds group positions, not patient data, so after the data changes an entry points at
     * whatever group now sits at that index.
     */
    public List<Integer> groupchekListLong = new ArrayList<>();                                                 //整组勾选的长期医嘱
    public List<Integer> groupchekListInterim = new ArrayList<>();                                              //整组勾选的临时医嘱
    /**
     * Picks which pair of check lists every read and write uses: 1 means the long-term lists, and
     * any other value means the temporary lists.
     */
    int term;     //长期1/临时0
    int step;

    OrderItemOnLongClickListener longClickListener;

    private TextView time;
    private TextView content;
    private TextView unit;
    private TextView num;
    private CheckBox checkBox;

    LinearLayout layout;

    //自定义一个回调接口来实现长按监听
    public interface OrderItemOnLongClickListener {
        /**
         * Receives the order behind a long-pressed row; it is called only when a listener is set
         * and the row's tag is an order.
         */
        public void LongClick(PatientOrdersBean.Orders orderInfo);

    }

    public NewOrdersListAdapter(Context context, int screemWidth, List<PatientOrdersBean> patientOrdersList, ExpandableListView expandableListView, int term, int step) {
        this.context = context;
        this.screemWidth = screemWidth;
        this.patientOrdersList = patientOrdersList;
        this.expandableListView = expandableListView;
        this.term = term;
        this.step = step;
        // A null list is replaced with an empty one so that getGroupCount can call size() without
        // failing.
        if (patientOrdersList == null) {
            this.patientOrdersList = new ArrayList<>();
        }
    }

    /**
     * Swaps data and mode in place. The check lists are kept, so earlier selections and group
     * indices carry over to the new data.
     */
    public void resetList(List<PatientOrdersBean> patientOrdersList, ExpandableListView expandableListView, int term, int step) {
        this.patientOrdersList = patientOrdersList;
        this.expandableListView = expandableListView;
        this.term = term;
        this.step = step;
        this.notifyDataSetChanged();
    }

    public void clearAdapter() {
        patientOrdersList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only asks the list to rebind; none of the check lists is emptied here, so rows come back
     * with the ticks those lists still hold.
     */
    public void clearGroupCheck() {
        notifyDataSetChanged();
    }


    //提供给外部注册事件接口的方法
    public void setOnLongClickListener(OrderItemOnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * 获取医嘱数据
     *
     * @return 数据列表
     */
    public List<PatientOrdersBean> getPatientOrdersList() {
        return patientOrdersList == null ? new ArrayList<PatientOrdersBean>() : patientOrdersList;
    }

    /**
     * 获取勾选的医嘱列表
     */
    public List<PatientOrdersBean.Orders> getCheckOrdersList() {
        // Returns the live list for the current term, so a caller that edits it changes which rows
        // show as ticked on the next rebind.
        if (term == 1) {
            return checkListLong;
        } else {
            return checkListInterim;
        }
    }

    /**
     * Returns the number of flat rows above group groupNum: one row per earlier group, plus every
     * child row (header included) of each earlier group that is expanded. Example: groupNum 2,
     * with group 0 expanded and holding 3 orders (4 children) and group 1 collapsed, gives 2 + 4 =
     * 6.
     */
    public int getChildrenSum(int groupNum) {
        int num = 0;
        num += groupNum;
        for (int i = 0; i < groupNum; i++) {
            if (expandableListView.isGroupExpanded(i)) {
                num = num + getChildrenCount(i);
            }
        }
        return num;
    }

    @Override
    public int getGroupCount() {
        {
            if (patientOrdersList.size() > 0) {
                return patientOrdersList.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        {
            // The extra child is the header row at position 0. A group with a null or empty order
            // list gets no header either.
            if (patientOrdersList.get(groupPosition).getOrder() != null && patientOrdersList.get(groupPosition).getOrder().size() > 0) {
                return patientOrdersList.get(groupPosition).getOrder().size() + 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (patientOrdersList.get(groupPosition) != null) {
            return patientOrdersList.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child 0 is the header row, so it maps to null, and order rows are shifted down by one.
        if (childPosition > 0 && patientOrdersList.get(groupPosition) != null && patientOrdersList.get(groupPosition).getOrder().get(childPosition - 1) != null) {
            return patientOrdersList.get(groupPosition).getOrder().get(childPosition - 1);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids handed out are the positions themselves, as returned by getGroupId and
        // getChildId.
        return true;
    }

    public class GroupViewHolder {
        TextView tv;
        ImageView iv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Group rows only ever carry a GroupViewHolder tag, so the tag of a recycled view is cast
        // directly.
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.welcom_first_mode, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.welcom_iv_jiantou_one);
            holder.tv = convertView.findViewById(R.id.title_liss);
            convertView.setTag(holder);
        }
        //展开true   收缩false
        if (isExpanded) {
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou_up);
        } else {
            holder.iv.setImageResource(R.mipmap.mode_iv_jiantou);
        }

        PatientOrdersBean patientOrdersBean = patientOrdersList.get(groupPosition);
        String hosNum = patientOrdersBean.HosNum;
        // Keeps only the last three characters of HosNum, so "1234567" becomes "567". Shorter
        // values are shown whole.
        if (hosNum.length() > 3) {
            hosNum = hosNum.substring(hosNum.length() - 3);
        }

        // Subtracts the header row so the title shows the number of orders. A group with no orders
        // gives 0 - 1 = -1, which is clamped to 0.
        int childCount = getChildrenCount(groupPosition) - 1;
        if (childCount < 0) {
            childCount = 0;
        }

        // Fills the format with the bed number, patient name, shortened HosNum and order count, in
        // that order.
        holder.tv.setText(String.format(context.getString(R.string.format_orderAllGroupHeader)
                , patientOrdersBean.getBedNum()
                , patientOrdersBean.PatientName
                , hosNum
                , String.valueOf(childCount)));

        return convertView;
    }

    public class HeaderViewHolder {
        CheckBox checkBoxAll;
        TextView tvTime, tvDoctor, tvConsumption, tvNum;
    }

    public class ChildViewHolder {
        CheckBox checkBox;
        TextView createOrderTime,
                usage,
                frequency,
                content,
                tv;
        LinearLayout left;
        RelativeLayout order_relative;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Position 0 is the header. Order rows receive childPosition - 1, so the value indexes
        // getOrder() directly.
        if (childPosition == 0) {
            return getHeaderView(groupPosition, convertView);
        } else {
            return getChildItemView(groupPosition, childPosition - 1, isLastChild, convertView, parent);
        }
    }

    public View getHeaderView(int groupPosition, View convertView) {
        HeaderViewHolder holderHead;
        // A recycled view is reused only when its tag has the header-holder class named in this
        // check; otherwise a new header layout is inflated.
        if (convertView != null && convertView.getTag().getClass().equals(OrdersListAdapter.HeaderViewHolder.class)) {
            holderHead = (HeaderViewHolder) convertView.getTag();
        } else {
            holderHead = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_order_headitem, null);
            holderHead.checkBoxAll = (CheckBox) convertView.findViewById(R.id.checkBoxAll);
            holderHead.tvTime = (TextView) convertView.findViewById(R.id.tvtime);
            holderHead.tvDoctor = (TextView) convertView.findViewById(R.id.tvdoctor);
            holderHead.tvConsumption = (TextView) convertView.findViewById(R.id.tvconsumption);
            holderHead.tvNum = (TextView) convertView.findViewById(R.id.tvNum);

            // onClick handles the check-all click and recognises it because its tags carry a group
            // but no child position.
            holderHead.checkBoxAll.setOnClickListener(this);
            convertView.setTag(holderHead);
        }

        configHeaderCell(holderHead, groupPosition);

        return convertView;
    }

    public View getChildItemView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // Only a view whose tag is a ChildViewHolder is reused; any other view is replaced by a
        // newly inflated row.
        if (convertView != null && convertView.getTag().getClass().equals(ChildViewHolder.class)) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_order_item, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxitem);
            holder.createOrderTime = convertView.findViewById(R.id.order_time_tv);
            holder.usage = convertView.findViewById(R.id.order_usage_tv);
            holder.frequency = convertView.findViewById(R.id.order_frequency_tv);
            holder.content = convertView.findViewById(R.id.order_content_tv);
            holder.tv = convertView.findViewById(R.id.tvScreem);
            holder.left = convertView.findViewById(R.id.order_relative_left);
            holder.order_relative = convertView.findViewById(R.id.order_relative);

            holder.checkBox.setOnClickListener(this);
            convertView.setTag(holder);

        }
        convertView.setOnLongClickListener(this);
        // Replaces the holder tag with the order itself so that onLongClick can read the order
        // straight from the view.
        convertView.setTag(patientOrdersList.get(groupPosition).getOrder().get(childPosition));

        //配置cell
        configCell(patientOrdersList.get(groupPosition).getOrder().get(childPosition), holder, groupPosition, childPosition);
        //改变背景色
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    holder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                } else {
                    if (childPosition % 2 == 0) {
                        holder.left.setBackgroundResource(R.color.orderBackground01);
                    } else {
                        holder.left.setBackgroundResource(R.color.orderBackground02);
                    }
                }
            }
        });
        return convertView;
    }

    private void configHeaderCell(HeaderViewHolder holder, int headerIndex) {
        if (term == 0) {    //临时医嘱
            holder.tvDoctor.setText("临时医嘱");
        } else {
            holder.tvDoctor.setText("长期医嘱");
        }

        // Cleared first because a recycled header keeps its last state. It is checked again only
        // if the group index is in the current term's group list.
        holder.checkBoxAll.setChecked(false);    //先清除勾选

        if (term == 1) {    //如果是长期医嘱
            for (Integer index : groupchekListLong) {
                if (index == headerIndex) {  //如果整组已被勾选，则勾选header
                    holder.checkBoxAll.setChecked(true);
                    break;
                }
            }
        } else {    //如果是临时医嘱
            for (Integer index : groupchekListInterim) {
                if (index == headerIndex) {  //如果整组已被勾选，则勾选header
                    holder.checkBoxAll.setChecked(true);
                    break;
                }
            }
        }

        // Only the group tag is set on the header box, and onClick relies on the missing position
        // tag to treat the click as check-all.
        holder.checkBoxAll.setTag(R.id.order_checkChange_group, headerIndex);
        holder.checkBoxAll.setTag(R.id.order_checkChange, holder.checkBoxAll);
    }

    //配置cell
    protected void configCell(PatientOrdersBean.Orders orderInfo, ChildViewHolder holder, int groupPosition, final int childPosition) {
        // Stripes alternate by order index: an even index uses orderBackground01 and an odd index
        // uses orderBackground02.
        if (childPosition % 2 == 0) {
            holder.left.setBackgroundResource(R.color.orderBackground01);
        } else {
            holder.left.setBackgroundResource(R.color.orderBackground02);
        }

        // Reset before restoring, since a recycled row keeps the previous order's tick. A getId()
        // match in the term's list ticks and highlights the row again.
        holder.checkBox.setChecked(false);//先清除勾选
        if (term == 1) {    //如果是长期医嘱
            for (PatientOrdersBean.Orders check : checkListLong) {     //如果cell有在勾选数组中，则勾选
                if (check.getId().equals(orderInfo.getId())) {
                    holder.checkBox.setChecked(true);
                    holder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                    break;
                }
            }
        } else {    //如果是临时医嘱
            for (PatientOrdersBean.Orders check : checkListInterim) {     //如果cell有在勾选数组中，则勾选
                if (check.getId().equals(orderInfo.getId())) {
                    holder.checkBox.setChecked(true);
                    holder.left.setBackgroundColor(Color.parseColor("#c4e1fa"));
                    break;
                }
            }
        }

        holder.createOrderTime.setText(orderInfo.getCreateOrderTime());
        holder.usage.setText(orderInfo.getOrderTypeName());
        holder.frequency.setText(orderInfo.getFrequency());
        holder.content.setText(orderInfo.getOrderContent());

        try {
            // A planned order shows its plan time on a tinted background, which switches to
            // keyboard_dm_color once the current time is past the plan time.
            if (orderInfo.isIfPlan()) {
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(orderInfo.getPlanTime());
                holder.order_relative.setBackgroundColor(Color.parseColor("#85008cd4"));
                Date nowTime = new Date(System.currentTimeMillis());
                // The plan time must be in yyyy-MM-dd HH:mm:ss form. If parsing fails, the catch
                // below also skips the useTime checks, leaving the checkbox visibility as the view
                // last had it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oneTime = simpleDateFormat.parse(orderInfo.getPlanTime());
                if (nowTime.getTime() > oneTime.getTime()) {
                    holder.order_relative.setBackgroundColor(context.getResources().getColor(R.color.keyboard_dm_color));
                }
            } else {
                holder.tv.setVisibility(View.GONE);
            }

            // Only an order with getUseTime() equal to 0 can be ticked. A value of 1 or more hides
            // the box; a negative value hides it, shows the plan-time text and colours the row
            // keyboard_dm_color.
            if (orderInfo.getUseTime() >= 1) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else if (orderInfo.getUseTime() == 0) {  //只有为0时可勾选
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.order_relative.setBackgroundColor(context.getResources().getColor(R.color.keyboard_dm_color));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        //checkBox添加监听事件
        holder.checkBox.setTag(R.id.order_checkChange_position, childPosition);
        holder.checkBox.setTag(R.id.order_checkChange_group, groupPosition);
        holder.checkBox.setTag(R.id.order_checkChange, holder.checkBox);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //CheckBox的点击事件
    @Override
    public void onClick(View v) {
        if (term == 1) {    //如果是长期医嘱
            // Child boxes carry a position tag and header boxes do not, which is how the two kinds
            // of click are told apart.
            if (v.getTag(R.id.order_checkChange_position) != null) {    //如果是Child
                //取出参数
                final CheckBox btnCheck = (CheckBox) v.getTag(R.id.order_checkChange);
                int childPosition = (Integer) v.getTag(R.id.order_checkChange_position);
                int groupPosition = (Integer) v.getTag(R.id.order_checkChange_group);
                //取出当前医嘱
                PatientOrdersBean.Orders orderInfo = patientOrdersList.get(groupPosition).getOrder().get(childPosition);

                // A click on a box whose order has a useTime other than 0 falls into the untick
                // branch, so such an order is never added here.
                if (btnCheck.isChecked() && orderInfo.getUseTime() == 0) {  //如果勾选,且满足可执行条件
                    if (checkListLong.indexOf(orderInfo) < 0) { //如果未保存进checkListLong数组中，则保存
                        checkListLong.add(orderInfo);
                    }
                    //统计当前组子列表全部勾选的总数
                    int checkChildCount = getAllOrders(patientOrdersList.get(groupPosition).getOrder()).size(); //当前组子列表的可勾选成员数
                    for (PatientOrdersBean.Orders order : patientOrdersList.get(groupPosition).getOrder()) {     //遍历
                        for (int i = 0; i < checkListLong.size(); i++) {    //判断子列表成员是否都被勾选
                            //如果勾选列表中有这个子项，则当前组可勾选数量减一
                            if (TextUtils.equals(order.getId(), checkListLong.get(i).getId())) {
                                checkChildCount--;
                            }
                        }
                    }
                    if (checkChildCount == 0) {  //如果Child列表中的全部成员都被勾选，则直接勾选整组数据
                        groupchekListLong.add(groupPosition);
                        // The redraw rebinds the header through configHeaderCell, which then finds
                        // the group index and checks the header box.
                        notifyDataSetChanged();
                    }
                } else {    //取消勾选
                    //从checkList里面移除
                    int index = -1;
                    // The loop keeps the index of the last match, so only that one entry is
                    // removed.
                    for (int i = 0; i < checkListLong.size(); i++) {
                        if (TextUtils.equals(orderInfo.getId(), checkListLong.get(i).getId())) {
                            index = i;
                        }
                    }
                    if (index >= 0) {
                        checkListLong.remove(index);
                    }
                    //如果此数据，是在整组勾选列表中，则删除
                    index = groupchekListLong.indexOf(groupPosition);
                    if (index >= 0) {
                        groupchekListLong.remove(index);
                        notifyDataSetChanged();
                    }
                }
            } else if (v.getTag(R.id.order_checkChange_group) != null) {
                final CheckBox btnCheckAll = (CheckBox) v.getTag(R.id.order_checkChange);      //检查按钮
                //从tag中获取到存放的实例
                int headPosition = (Integer) v.getTag(R.id.order_checkChange_group);  //获取位置
                if (btnCheckAll.isChecked()) {  //如果当前被勾选
                    //检查数据是否已经被保存
                    if (groupchekListLong.indexOf(headPosition) < 0) {  //如果整组勾选列表中无此数据，则全选并保存
                        groupchekListLong.add(headPosition);
                        // Replaces this group's entries in checkListLong with all of its tickable
                        // orders and redraws.
                        checkItemsByGroup(true, headPosition);
                    }
                } else {    //取消勾选
                    //如果此数据，是在整组勾选列表中，则删除
                    int index = groupchekListLong.indexOf(headPosition);
                    if (index >= 0) {
                        groupchekListLong.remove(index);
                        // Removes every order of the group from checkListLong and redraws, so all
                        // its row boxes come back unticked.
                        checkItemsByGroup(false, headPosition);
                    }
                }
            }
        } else {    //临时医嘱时
            // Mirrors the long-term branch above, using checkListInterim and groupchekListInterim.
            if (v.getTag(R.id.order_checkChange_position) != null) {    //如果是Child
                //取出参数
                final CheckBox btnCheck = (CheckBox) v.getTag(R.id.order_checkChange);
                int childPosition = (Integer) v.getTag(R.id.order_checkChange_position);
                int groupPosition = (Integer) v.getTag(R.id.order_checkChange_group);
                //取出当前医嘱
                PatientOrdersBean.Orders orderInfo = patientOrdersList.get(groupPosition).getOrder().get(childPosition);

                if (btnCheck.isChecked() && orderInfo.getUseTime() == 0) {  //如果勾选,且满足可执行条件
                    if (checkListInterim.indexOf(orderInfo) < 0) { //如果未保存进checkListInterim数组中，则保存
                        checkListInterim.add(orderInfo);
                    }
                    //统计当前组子列表全部勾选的总数
                    int checkChildCount = getAllOrders(patientOrdersList.get(groupPosition).getOrder()).size(); //当前组子列表的可勾选成员数
                    for (PatientOrdersBean.Orders order : patientOrdersList.get(groupPosition).getOrder()) {     //遍历
                        for (int i = 0; i < checkListInterim.size(); i++) {    //判断子列表成员是否都被勾选
                            //如果勾选列表中有这个子项，则当前组可勾选数量减一
                            if (TextUtils.equals(order.getId(), checkListInterim.get(i).getId())) {
                                checkChildCount--;
                            }
                        }
                    }
                    if (checkChildCount == 0) {  //如果Child列表中的全部成员都被勾选，则直接勾选整组数据
                        groupchekListInterim.add(groupPosition);
                        notifyDataSetChanged();
                    }
                } else {    //取消勾选
                    //从checkList里面移除
                    int index = -1;
                    for (int i = 0; i < checkListInterim.size(); i++) {
                        if (TextUtils.equals(orderInfo.getId(), checkListInterim.get(i).getId())) {
                            index = i;
                        }
                    }
                    if (index >= 0) {
                        checkListInterim.remove(index);
                    }
                    //如果此数据，是在整组勾选列表中，则删除
                    index = groupchekListInterim.indexOf(groupPosition);
                    if (index >= 0) {
                        groupchekListInterim.remove(index);
                        notifyDataSetChanged();
                    }
                }
            } else if (v.getTag(R.id.order_checkChange_group) != null) {
                final CheckBox btnCheckAll = (CheckBox) v.getTag(R.id.order_checkChange);      //检查按钮
                //从tag中获取到存放的实例
                int headPosition = (Integer) v.getTag(R.id.order_checkChange_group);  //获取位置
                if (btnCheckAll.isChecked()) {  //如果当前被勾选
                    //检查数据是否已经被保存
                    if (groupchekListInterim.indexOf(headPosition) < 0) {  //如果整组勾选列表中无此数据，则全选并保存
                        groupchekListInterim.add(headPosition);
                        checkItemsByGroup(true, headPosition);
                    }
                } else {    //取消勾选
                    //如果此数据，是在整组勾选列表中，则删除
                    int index = groupchekListInterim.indexOf(headPosition);
                    if (index >= 0) {
                        groupchekListInterim.remove(index);
                        checkItemsByGroup(false, headPosition);
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag().getClass().equals(PatientOrdersBean.Orders.class)) {     //只响应child的长按
            PatientOrdersBean.Orders orderInfo = (PatientOrdersBean.Orders) v.getTag();
            LogUtils.e("orderInfo0", orderInfo.toString());
            if (orderInfo != null && longClickListener != null) {
                //向外部传递数据
                longClickListener.LongClick(orderInfo);
            }
        }

        // Returning true marks the long press as handled even when no listener is registered or
        // the tag is not an order.
        return true;
    }

    /**
     * For each order in the group, removes the first entry in the term's check list that has the
     * same id; when selecting, it then appends every order with useTime 0 and redraws. Because the
     * removal runs first, orders that were already ticked are not listed again beside their old
     * entries.
     */
    private void checkItemsByGroup(boolean isSelect, int groupPosition) {
        if (term == 1) {    //如果是长期医嘱
            for (PatientOrdersBean.Orders check : patientOrdersList.get(groupPosition).getOrder()) {       //删除旧存在的数据
                for (int i = 0; i < checkListLong.size(); i++) {
                    //如果勾选列表中有这个子项，则移除
                    if (TextUtils.equals(check.getId(), checkListLong.get(i).getId())) {
                        checkListLong.remove(i);
                        break;
                    }
                }
            }
            if (isSelect) {     //选择时添加
                checkListLong.addAll(getAllOrders(patientOrdersList.get(groupPosition).getOrder()));
            }
        } else {    //临时医嘱时
            for (PatientOrdersBean.Orders check : patientOrdersList.get(groupPosition).getOrder()) {       //删除旧存在的数据
                for (int i = 0; i < checkListInterim.size(); i++) {
                    //如果勾选列表中有这个子项，则移除
                    if (TextUtils.equals(check.getId(), checkListInterim.get(i).getId())) {
                        checkListInterim.remove(i);
                        break;
                    }
                }
            }
            if (isSelect) {     //选择时添加
                checkListInterim.addAll(getAllOrders(patientOrdersList.get(groupPosition).getOrder()));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取所有可点击的操作医嘱
     *
     * @param ordersList 全部医嘱
     */
    private List<PatientOrdersBean.Orders> getAllOrders(List<PatientOrdersBean.Orders> ordersList) {
        // Keeps only orders whose getUseTime() is 0, the ones whose checkbox is shown. An empty
        // input gives an empty list.
        List<PatientOrdersBean.Orders> resultList = new ArrayList<>();
        for (PatientOrdersBean.Orders check : ordersList) {
            if (check.getUseTime() == 0) {
                resultList.add(check);
            }
        }
        return resultList;
    }
}
