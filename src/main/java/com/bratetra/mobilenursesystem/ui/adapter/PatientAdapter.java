/*
 * Binds a list of PatientItem rows into a RecyclerView. Each row shows a nurse-level icon, long
 * and temporary order tags, the hospital number and its last three characters, room, bed, name
 * with age, up to three order-type badges and an avatar loaded through ImageLoader. Scan mode adds
 * a per-row mark whose checked state lives in the static HisNoslist (hospital numbers) and
 * HisPatientlist (items), so it is shared by every adapter instance and survives rebinds. refresh
 * switches the mode and chooses a single-row or full notify. resetlist and clear empty that shared
 * selection, and clear also sets both lists to null until the next constructor call creates them
 * again.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;
import com.bratetra.mobilenursesystem.model.listener.PatientsListener;
import com.bratetra.mobilenursesystem.ui.widget.TipTextView;
import com.bratetra.mobilenursesystem.utils.LifeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.MyViewHolder> {
    /**
     * Order type ids, matched against each order type's getId in setTypeView to pick its badge
     * images.
     */
    public final static int ORDER_TYPE_PER_OS = 1;//口服
    public final static int ORDER_TYPE_INTRAVENOUS_DRIP = 2;//输液
    public final static int ORDER_TYPE_NURSING = 3;//护理
    public final static int ORDER_TYPE_CHECK_UP = 4;//检查
    public final static int ORDER_TYPE_EXTERNAL_USE = 5;//外用
    PatientsListener patientsListener;
    /**
     * Indexed directly by the nurse level, so levels 0 to 4 map to these five images in order.
     */
    protected int[] gradeIds = new int[]{R.mipmap.level0_bg,
            R.mipmap.level1_bg, R.mipmap.level2_bg, R.mipmap.level3_bg,
            R.mipmap.level2_nor_bg};
    /**
     * Static, so shared across all adapter instances: the hospital numbers of rows marked in scan
     * mode, kept in step with HisPatientlist by every add and remove below.
     */
    public static List<String> HisNoslist;
    public static List<PatientItem> HisPatientlist;
    public Context context;
    /**
     * scanMode shows the scan mark column; markAll, set from refresh's needUpdate flag, marks
     * every row as it binds.
     */
    boolean scanMode = false;
    boolean markAll = false;
    public List<PatientItem> list = new ArrayList<>();
    public PatientAdapter(Context context, PatientsListener patientsListener) {
        this.patientsListener = patientsListener;
        this.context = context;
        // Created only when absent, so a new adapter keeps an earlier adapter's selection unless
        // resetlist or clear emptied it.
        if (HisNoslist == null) {
            HisNoslist = new ArrayList<>();
            HisPatientlist = new ArrayList<>();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's root layout params are not taken from the
        // RecyclerView.
        View inflate = View.inflate(parent.getContext(), R.layout.patient_item, null);
        return new MyViewHolder(inflate);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        refreshViewHolder(holder, position);
    }

    public List<PatientItem> getList() {
        // Returns a fresh empty list when none is set, without storing it, so additions to that
        // result never reach the adapter.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        refreshViewHolder(holder, position);
    }

    /**
     * Rebuilds every view of a row from list[position]. Both bind paths call it, so a recycled
     * holder is overwritten except where a branch below leaves a view untouched.
     */
    public void refreshViewHolder(MyViewHolder holder, int position) {
        final PatientItem item = list.get(position);
        // 设置护理级别图标
        try {
            if (item.getNurseLevel() != null && item.getNurseLevel() != -1) {
                holder.ivgroup.setImageResource((gradeIds[item.getNurseLevel()]));
                holder.ivgroup.setVisibility(View.VISIBLE);
            } else {
                holder.ivgroup.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Levels 3 and above colour the order tag text #3575d7; any other level, including null,
        // gives white.
        if (item.getNurseLevel() != null && 3 < item.getNurseLevel()) {
            holder.tvType.setTextColor(Color.parseColor("#3575d7"));
        } else if (item.getNurseLevel() != null && 3 == item.getNurseLevel()) {
            holder.tvType.setTextColor(Color.parseColor("#3575d7"));
        } else {
            holder.tvType.setTextColor(Color.parseColor("#ffffff"));
        }
        // Long orders give 长, temporary orders give 临, both give 长 临, and neither sets an empty
        // text so a recycled row shows nothing.
        if (item.getLongOrders() > 0 && item.getTempOrders() > 0) {
            holder.tvType.setText("长 临");
        } else if (item.getLongOrders() > 0) {
            holder.tvType.setText("长");
        } else if (item.getTempOrders() > 0) {
            holder.tvType.setText("临");
        } else {
            holder.tvType.setText("");
        }
        //设置病历号
        holder.tvhosenom.setText(item.getHosNum());
        // Shows only the last three characters: hospital number 1234567 yields 567, while 12 stays
        // 12.
        String s = item.getHosNum();
        if (s.length() > 3) s = s.substring(s.length() - 3);
        holder.tvId.setText(s);
        //设置房间
        holder.tvRoomNum.setText(item.getRoomName());
        //设置床位人
        holder.tvBedNum.setText(item.getBedName());

        //设置姓名年龄
        String string = context.getString(R.string.patientAge);
        holder.tvName.setText(item.getName() + "  " + String.format(string,
                String.valueOf(item.getAges())));
        //设置订单类型
        setOrderType(holder, item);
        //头像长按监听器
        holder.ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                patientsListener.OnPhotoLongClickListener(item, v);
                return true;
            }
        });
        holder.ivPhoto.refreshDrawableState();
        this.setPhoto(holder, item);
        // The scan mark only appears in scan mode. When markAll is true, every bound row is
        // marked and recorded. Otherwise the mark follows whether the hospital number is in
        // HisNoslist.
        if (scanMode) {
            // markAll both shows the checked image and records the row, adding it only once
            // because the hospital number is checked first.
            if (markAll) {
                holder.ivscan.setImageResource(R.mipmap.level6_bg);
                if (!HisNoslist.contains(holder.tvhosenom.getText().toString())) {
                    HisNoslist.add(holder.tvhosenom.getText().toString());
                    HisPatientlist.add(item);
                }
            } else {
                // Without markAll the image only reflects membership; nothing is added or removed
                // here.
                if (!HisNoslist.contains(item.getHosNum())) {
                    holder.ivscan.setImageResource(R.mipmap.level5_bg);
                } else if (HisNoslist.contains(item.getHosNum())) {
                    holder.ivscan.setImageResource(R.mipmap.level6_bg);
                }
            }
            holder.ivscan.setVisibility(View.VISIBLE);
        } else {
            holder.ivscan.setVisibility(View.GONE);
        }
    }

    /**
     * Turns markAll off and takes the full-refresh path.
     */
    public void refresh(boolean scanMode) {
        refresh(scanMode, false, null, -1, "");
    }

    public void refresh(boolean scanMode, boolean needUpdate, PatientItem item, int updPosition, String imgName) {
        this.scanMode = scanMode;
        this.markAll = needUpdate;
        // The single-row path needs both an item and a real position, and the item is used only in
        // this check. An empty imgName keeps the current image id, and the payload string only
        // marks the update as partial.
        if (item != null && updPosition != -1) {
            if (!imgName.isEmpty()) list.get(updPosition).setImageID(imgName);
            notifyItemChanged(updPosition, "DaMiao");
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the row's views and installs click listeners once. Each listener reads the position at
     * click time through getAdapterPosition, so moved rows report correctly and NO_POSITION drops
     * the click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivgroup, ivscan, ivPhoto;
        TextView tvId, tvName, tvRoomNum, tvBedNum, tvhosenom;
        TipTextView tvType;
        RelativeLayout left_lay, center_lay, right_lay;
        ImageView left_iv, center_iv, right_iv;
        TextView left_tv, center_tv, right_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivgroup = itemView.findViewById(R.id.iv_grade);
            ivPhoto = itemView.findViewById(R.id.photo);
            tvId = itemView.findViewById(R.id.tv_id);
            tvType = itemView.findViewById(R.id.tv_grade);
            ivscan = itemView.findViewById(R.id.iv_scan);
            tvName = itemView.findViewById(R.id.tv_name_age_age);
            tvRoomNum = itemView.findViewById(R.id.tv_room_number);
            tvBedNum = itemView.findViewById(R.id.tv_bed_number);
            left_lay = itemView.findViewById(R.id.left_frame_lay);
            center_lay = itemView.findViewById(R.id.center_frame_lay);
            right_lay = itemView.findViewById(R.id.right_frame_lay);
            left_iv = itemView.findViewById(R.id.left_bg_iv);
            center_iv = itemView.findViewById(R.id.center_bg_iv);
            right_iv = itemView.findViewById(R.id.right_bg_iv);
            left_tv = itemView.findViewById(R.id.left_icon_tv);
            center_tv = itemView.findViewById(R.id.center_icon_tv);
            right_tv = itemView.findViewById(R.id.right_icon_tv);
            tvhosenom = itemView.findViewById(R.id.tv_hoseno);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    PatientItem item = list.get(position);
                    patientsListener.onItemClickListener(item);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return false;
                    PatientItem item = list.get(position);
                    // Returns the listener's answer, so the listener decides whether the long
                    // press is consumed.
                    return patientsListener.OnItemLongClickListener(item, v);
                }
            });
            ivscan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    PatientItem item = list.get(position);
                    // Toggles by comparing the shown drawable's constant state with the unchecked
                    // image. An unchecked row becomes checked and is recorded once; any other row
                    // becomes unchecked and is removed from both lists.
                    if (ivscan.getDrawable().getCurrent().getConstantState()
                            .equals(ContextCompat.getDrawable(context, R.mipmap.level5_bg).getConstantState())) {
                        ivscan.setImageResource(R.mipmap.level6_bg);
                        if (!HisNoslist.contains(tvhosenom.getText().toString())) {
                            HisNoslist.add(tvhosenom.getText().toString());
                            HisPatientlist.add(item);
                        }
                    } else {
                        ivscan.setImageResource(R.mipmap.level5_bg);
                        HisNoslist.remove(tvhosenom.getText().toString());
                        HisPatientlist.remove(item);
                    }
                    // The position is read again after the toggle, and the listener receives the
                    // item at that position.
                    int adapterPosition = getAdapterPosition();
                    patientsListener.onScanClickListener(adapterPosition, list.get(adapterPosition));
                }
            });
        }
    }

    /**
     * Fills one badge slot per order type for the first three types, and types beyond the third
     * are not shown. For example, two types make left and center visible and hide right with
     * INVISIBLE, which keeps its space in the layout.
     */
    private void setOrderType(MyViewHolder holder, PatientItem item) {
        if (item.getOrderTypes().size() > 2) {
            holder.left_lay.setVisibility(View.VISIBLE);
            holder.center_lay.setVisibility(View.VISIBLE);
            holder.right_lay.setVisibility(View.VISIBLE);
            setTypeView(holder.left_iv, holder.left_tv, item, 0);
            setTypeView(holder.center_iv, holder.center_tv, item, 1);
            setTypeView(holder.right_iv, holder.right_tv, item, 2);
        } else if (item.getOrderTypes().size() > 1) {
            holder.left_lay.setVisibility(View.VISIBLE);
            holder.center_lay.setVisibility(View.VISIBLE);
            holder.right_lay.setVisibility(View.INVISIBLE);
            setTypeView(holder.left_iv, holder.left_tv, item, 0);
            setTypeView(holder.center_iv, holder.center_tv, item, 1);
        } else if (item.getOrderTypes().size() > 0) {
            holder.left_lay.setVisibility(View.VISIBLE);
            holder.center_lay.setVisibility(View.INVISIBLE);
            holder.right_lay.setVisibility(View.INVISIBLE);
            setTypeView(holder.left_iv, holder.left_tv, item, 0);
        } else {
            holder.left_lay.setVisibility(View.INVISIBLE);
            holder.center_lay.setVisibility(View.INVISIBLE);
            holder.right_lay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An id outside 1 to 5 sets nothing, so the slot keeps the images from its previous binding.
     */
    private void setTypeView(ImageView icon, TextView text, PatientItem item, int i) {
        if (ORDER_TYPE_PER_OS == item.getOrderTypes().get(i).getId()) {
            initOrderTypeLay(icon, text, R.mipmap.koufu_bg, R.mipmap.koufu);
        } else if (ORDER_TYPE_INTRAVENOUS_DRIP == item.getOrderTypes().get(i).getId()) {
            initOrderTypeLay(icon, text, R.mipmap.shuye_bg, R.mipmap.shuye);
        } else if (ORDER_TYPE_NURSING == item.getOrderTypes().get(i).getId()) {
            initOrderTypeLay(icon, text, R.mipmap.huli_bg, R.mipmap.huli);
        } else if (ORDER_TYPE_CHECK_UP == item.getOrderTypes().get(i).getId()) {
            initOrderTypeLay(icon, text, R.mipmap.jiancha_bg, R.mipmap.jiancha);
        } else if (ORDER_TYPE_EXTERNAL_USE == item.getOrderTypes().get(i).getId()) {
            initOrderTypeLay(icon, text, R.mipmap.waiyong_bg, R.mipmap.waiyong);
        }
    }

    /**
     * 订单类型图标设置
     * @param left 背景
     * @param center 内容
     * @param backgroundResId 背景图片
     * @param fontResId 内容背景
     */
    protected void initOrderTypeLay(ImageView left, TextView center,
                                    int backgroundResId, int fontResId) {
        left.setImageResource(backgroundResId);
        center.setBackgroundResource(fontResId);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    // 添加数据
    public void addData(PatientItem patientItem) {
        // Appends at the end and notifies only that one inserted position.
        list.add(list.size(), patientItem);
        notifyItemInserted(list.size() - 1);
    }

    // 删除数据
    public void removeData(PatientItem patientItem) {
        // Matches by hospital number and removes only the first match, then redraws everything; a
        // number not in the list changes nothing but still refreshes.
        for (int i = 0; i < list.size(); i++) {
            if (patientItem.getHosNum().equals(list.get(i).getHosNum())) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adopts the given list object itself, turns scan mode off and empties the shared selection
     * when it exists.
     */
    public void resetlist(List<PatientItem> patientlist) {
        list = patientlist;
        scanMode = false;
        if (HisNoslist != null) {
            HisNoslist.clear();
            HisPatientlist.clear();
        }
        notifyDataSetChanged();
    }

    public void removerest(PatientItem patientItem) {
        // Removes the first element equal to the item by PatientItem's equals.
        list.remove(patientItem);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and the shared selection, then sets both static lists to null; the next
     * PatientAdapter constructor creates them again.
     */
    public void clear() {
        list.clear();
        if (HisNoslist != null) {
            HisNoslist.clear();
            HisPatientlist.clear();
            HisPatientlist = null;
            HisNoslist = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the listener before clearing, so later clicks have no listener to reach.
     */
    public void destroy() {
        patientsListener = null;
        clear();
    }

    // 配置项
    private DisplayImageOptions options;//头像设置

    /**
     * The display options are built again for each row from its sex.
     */
    public void setPhoto(PatientAdapter.MyViewHolder holder, PatientItem item) {
        // The options depend on the item's sex and are held in the field only for the length of
        // this call.
        LifeUtils lifeUtils = new LifeUtils();
        this.options = lifeUtils.getOption(item.isSex(), 0, 18, 60);
        String image = null;
        if (item != null && item.getImageID() != null) {
            // Backslashes in the stored image id become forward slashes, so a\b.jpg becomes
            // a/b.jpg; a null id leaves image null for displayImage.
            image = item.getImageID().replaceAll("\\\\", "/");
        }
        ImageLoader.getInstance().displayImage(image, holder.ivPhoto, options, null);
        options = null;
    }
}
