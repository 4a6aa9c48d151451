package com.bratetra.mobilenursesystem.model.listener;

import android.view.View;

import com.bratetra.mobilenursesystem.model.entity.show.PatientItem;

/**
 * 点击病人时的回调
 * 1.单击
 * 2.长按
 */
public interface PatientsListener {
    /**
     * @param patientItem 用来唯一确定病人的那些值
     */
    void onItemClickListener(PatientItem patientItem);

    /**
     * 扫描点击回调接口
     *
     * @param position    item位置
     * @param patientItem item原数据
     */
    void onScanClickListener(int position, PatientItem patientItem);

    /**
     * 长按回调接口
     * @param patientItem item原数据
     * @return 是否消费了长按事件
     */
    boolean OnItemLongClickListener(PatientItem patientItem,View v);

    /**
     * 图片长按回调接口
     * @param patientItem   原数据
     * @param sharedElement 被长按的view
     */
    void OnPhotoLongClickListener(PatientItem patientItem, View sharedElement);
}
