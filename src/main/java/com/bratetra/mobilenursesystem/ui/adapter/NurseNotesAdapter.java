/*
 * Feeds a RecyclerView with nurse notes shown as a chat. Each row picks a left layout (received)
 * or a right layout (self-sent) through getItemViewType, and onBindViewHolder then fills the
 * avatar, an optional time header, the name and one kind of body. The body kind is chosen in the
 * order video, image, voice, text, and each bind helper hides the other body views so a recycled
 * holder keeps nothing stale. Taps and long presses go to the OnItemClickListener and
 * OnItemLongClickListener set by the caller. showChechBox copies list into checkList, the check
 * boxes read and write checkList by position, and getCheckList returns the checked entries.
 */
package com.bratetra.mobilenursesystem.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetra.mobilenursesystem.R;
import com.bratetra.mobilenursesystem.model.entity.show.NurseNotesItem;
import com.bratetra.mobilenursesystem.utils.system_tools.AudioPlayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NurseNotesAdapter extends RecyclerView.Adapter<NurseNotesAdapter.MyViewHolder> implements View.OnClickListener {
    public Context context;
    /**
     * list holds the rows on screen. checkList holds references to the same NurseNotes objects,
     * since addAll copies references, so setCheck on a checkList entry marks the shared object.
     */
    List<NurseNotesItem.NurseNotes> list,checkList=new ArrayList<>();
    String patientName;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: GET_MESSAGE
     * selects the left layout and POST_MESSAGE the right one.
     */
    public static int GET_MESSAGE = 1;
    public static int POST_MESSAGE = 2;
    boolean showChechBox=false;
    /**
     * Tag values that onClick compares with the Integer stored under R.id.Itemtype on the clicked
     * view.
     */
    private final static int VOICE = 1;
    private final static int IMAGE = 2;
    private final static int VIDEO = 3;
    ImageLoader imageLoader;
    /**
     * Memory and disc caching, EXIF orientation, power-of-two downsampling and RGB_565 bitmaps,
     * which use 2 bytes per pixel instead of 4 for ARGB_8888. These options are used for image
     * bodies and video thumbnails, not for avatars.
     */
    DisplayImageOptions options;

    public NurseNotesAdapter(Context context, List<NurseNotesItem.NurseNotes> list, String patientName) {
        this.context = context;
        this.list = list;
        this.patientName = patientName;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Replaces the list reference. While check boxes are shown it copies the new list into
     * checkList again so positions line up, then redraws every row.
     */
    public void setList(List<NurseNotesItem.NurseNotes> list) {
        this.list = list;
        if(showChechBox){
            this.checkList.clear();
            this.checkList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public NurseNotesAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == GET_MESSAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.nurse_notes_left, viewGroup, false);
            return new MyViewHolder(view);
        } else if (viewType == POST_MESSAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.nurse_notes_right, viewGroup, false);
            return new MyViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        NurseNotesItem.NurseNotes beanMessage = list.get(position);
        // Self-sent items use the right-hand layout. All others use the left.
        if (beanMessage.isSelfSend()) {
            return POST_MESSAGE;
        } else
            return GET_MESSAGE;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final NurseNotesItem.NurseNotes bean= list.get(position);
        if(bean==null){
            return;
        }
        // checkList is indexed by adapter position, which assumes list has kept the size it had
        // when showChechBox or setList last copied it.
        if(this.showChechBox){
            // Only self-sent rows make the box visible. For other rows this branch does not change
            // its visibility.
            if(bean.isSelfSend()){
                holder.checkBox.setVisibility(View.VISIBLE);
            }
           // The listener is replaced before setChecked below. Otherwise a recycled holder's old
           // listener, which holds an earlier position, would write this row's state into that
           // other position.
           holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                           checkList.get(position).setCheck(b);
               }
           });
           if(checkList.get(position)==null){
               checkList.get(position).setCheck(false);
           }
           // Restores the stored flag so a row keeps its selection after it scrolls away and is
           // bound again.
           holder.checkBox.setChecked(checkList.get(position).isCheck());
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        //加载头像
        if (!TextUtils.isEmpty(bean.getUserImage())) {
            // Backslashes in the avatar path become forward slashes before loading, e.g. "a\b.png"
            // becomes "a/b.png". The avatar load uses the loader's default options, not the
            // adapter's options.
            String imgurl = bean.getUserImage() != null ? bean.getUserImage().replaceAll("\\\\", "/") : null;
            ImageLoader.getInstance().displayImage(imgurl, holder.ivPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        } else {
            // Cancels any pending load on this recycled ImageView so a late result cannot replace
            // the default avatar set next.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPhoto);
            holder.ivPhoto.setImageResource(R.mipmap.person_one);
        }
        //显示护理记录时间
        if(position==list.size()-1){
            holder.layTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(bean.getShowTalkDateTime());
        }
        else if(position<list.size()-1) {
            try {
                // Both timestamps must match "yyyy-MM-dd HH:mm:ss". A ParseException is caught and
                // logged, and the header is left untouched.
                SimpleDateFormat  sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date predate = sd.parse(list.get(position+1).getTalkDateTime());
                Date currentdate = sd.parse(bean.getTalkDateTime());
                //与下一条相隔超过30分钟时显示护理记录时间，否则不显示
                long intervalTime = predate.getTime()-currentdate.getTime();
                // The header shows only when the next row is more than 1,800,000 ms earlier. For
                // example, current 10:00:00 and next 09:20:00 give -2,400,000, so the header
                // shows. Next 10:20:00 gives +1,200,000, so it is hidden.
                if(intervalTime < -1000*60*30){
                    holder.layTime.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(bean.getShowTalkDateTime());
                }else{
                    holder.layTime.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.tvName.setText(bean.getUserName());

        // Video wins even when image or text is also set, because bingVideo reads talkImage as its
        // thumbnail and talkText as its duration. If no body field is set, no body view is
        // changed.
        if(!TextUtils.isEmpty(bean.getTalkVideo())){
            bingVideo(holder,bean);
        }else if(!TextUtils.isEmpty(bean.getTalkImage())) {
            bindImage(holder,bean);
        }else if(!TextUtils.isEmpty(bean.getTalkVoice())) {//bingVoice
            bindVoice(holder,bean);
        }else if(!TextUtils.isEmpty(bean.getTalkText())) {//bingText
            bindText(holder,bean);
            // Text rows attach the long-press listener to the bubble here. bingVideo and bindImage
            // clear it and bindVoice sets its own, so a recycled holder does not keep one from
            // another kind.
            holder.lay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Both branches return true, so the long press is always consumed. Only
                    // self-sent items reach longClickListener.
                    if(!bean.isSelfSend()) {
                        return true;
                    } else {
                        if(longClickListener!=null) {
                            longClickListener.onLongClick(view,bean);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Copies list into checkList. When turning the boxes on, it clears every check flag so a new
     * selection starts empty. When turning them off, the flags are kept. The mode is stored before
     * notifyDataSetChanged so the rebinding sees it.
     */
    public void showChechBox(boolean showChechBox) {
        this.checkList.clear();
        this.checkList.addAll(list);
        if(showChechBox){
            for(int i=0;i<checkList.size();i++){
                if(checkList.get(i).isCheck()){//重置选中
                    checkList.get(i).setCheck(false);
                }
            }
        }
        this.showChechBox = showChechBox;
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of the checked entries in checkList order. It is empty when nothing is
     * checked.
     */
    public List<NurseNotesItem.NurseNotes> getCheckList() {
        List<NurseNotesItem.NurseNotes> list=new ArrayList<>();
        for(NurseNotesItem.NurseNotes bean:checkList){
            if(bean.isCheck()){
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * talkText carries the duration in milliseconds, shown as whole seconds with the remainder
     * dropped, e.g. "2500" shows "2s". No minimum is applied, so "400" shows "0s". The bubble
     * background is removed for video.
     */
    private void bingVideo(MyViewHolder holder, final NurseNotesItem.NurseNotes bean) {
        holder.videoLay.setVisibility(View.VISIBLE);
        String time = bean.getTalkText();
        if(!TextUtils.isEmpty(time)){
            int i = Integer.parseInt(time);
            time=i/1000+"s";
            holder.tvVideoTime.setText(time);
        }
        holder.tvTalk.setVisibility(View.GONE);
        holder.ivImage.setVisibility(View.GONE);
        holder.voiceLay.setVisibility(View.GONE);

        holder.lay.setBackground(null);
        holder.lay.setOnLongClickListener(null);
        imageLoader.displayImage(bean.getTalkImage(), holder.ivVideo, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.videoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    // AudioPlayUtils.release runs only when a listener is set, just before
                    // clickVedio receives the talkVideo path.
                    AudioPlayUtils.release();
                    listener.clickVedio(bean,bean.getTalkVideo());
                }
            }
        });
        // Long presses are taken on the video area, not on the bubble, whose listener was cleared
        // above.
        holder.videoLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!bean.isSelfSend()) {
                    return true;
                } else {
                    if(longClickListener!=null) {
                        longClickListener.onLongClick(view,bean);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Durations under one second are raised to 1000 ms, so "400" shows "1s" and "3700" shows "3s".
     * A non-numeric duration shows "1". The bubble and speaker icon follow the side of the
     * message.
     */
    private void bindVoice(MyViewHolder holder, final NurseNotesItem.NurseNotes bean) {
        holder.voiceLay.setVisibility(View.VISIBLE);
            String time = bean.getTalkText();
        try {
            if(!TextUtils.isEmpty(time)){
                int i = Integer.parseInt(time);
                if(i<1000) {
                    i=1000;
                }
                time=i/1000+"s";
                holder.tvVoiceTime.setText(time);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            holder.tvVoiceTime.setText("1");
        }
        holder.tvTalk.setVisibility(View.GONE);
        holder.ivImage.setVisibility(View.GONE);
        holder.videoLay.setVisibility(View.GONE);

        if(bean.isSelfSend()){
            holder.lay.setBackgroundResource(R.mipmap.pop_right);
            holder.ivVoice.setImageResource(R.mipmap.speakright3);
        }else{
            holder.lay.setBackgroundResource(R.mipmap.pop_left);
            holder.ivVoice.setImageResource(R.mipmap.speakleft3);
        }
        holder.ivVoice.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // A new AudioPlayUtils is created on every tap and bound to the tapped
                        // icon. The last argument is 2 for self-sent and 1 otherwise, the same
                        // split as the view types.
                        AudioPlayUtils audioPlayUtils = new AudioPlayUtils((ImageView) v ,context);
                        if(bean.isSelfSend()){
                            audioPlayUtils.load(patientName,bean.getTalkVoice(),2);
                        }else{
                            audioPlayUtils.load(patientName,bean.getTalkVoice(),1);
                        }
                        if(listener!=null) {
                            listener.clickVoice(bean,bean.getTalkVoice());
                        }
                    }
                }
        );

        holder.lay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!bean.isSelfSend()) {
                    return true;
                } else {
                    if(longClickListener!=null) {
                        longClickListener.onLongClick(view,bean);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Loads talkImage with the adapter's options and removes the bubble background. Taps send the
     * same path to clickImage, and long presses are taken on the image itself.
     */
    private void bindImage(MyViewHolder holder, final NurseNotesItem.NurseNotes bean) {
        holder.ivImage.setVisibility(View.VISIBLE);
        holder.tvTalk.setVisibility(View.GONE);
        holder.voiceLay.setVisibility(View.GONE);
        holder.videoLay.setVisibility(View.GONE);

        holder.lay.setBackground(null);
        holder.lay.setOnLongClickListener(null);
        imageLoader.displayImage(bean.getTalkImage(), holder.ivImage, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.clickImage(bean,bean.getTalkImage());
                }
            }
        });
        holder.ivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(!bean.isSelfSend()) {
                    return true;
                } else {
                    if(longClickListener!=null) {
                        longClickListener.onLongClick(view,bean);
                    }
                }
                return true;
            }
        });
    }
    /**
     * Sets no listeners. onBindViewHolder attaches the bubble's long-press listener after this
     * call.
     */
    private void bindText(MyViewHolder holder, final NurseNotesItem.NurseNotes bean) {
        holder.tvTalk.setVisibility(View.VISIBLE);
        holder.voiceLay.setVisibility(View.GONE);
        holder.ivImage.setVisibility(View.GONE);
        holder.videoLay.setVisibility(View.GONE);
        holder.tvTalk.setText(bean.getTalkText());
        if(bean.isSelfSend()){
            holder.lay.setBackgroundResource(R.mipmap.pop_right);
        }else{
            holder.lay.setBackgroundResource(R.mipmap.pop_left);
        }
    }

    /**
     * VOICE plays a sound through AudioPlayUtils, with 2 for self-sent rows and 1 otherwise. IMAGE
     * and VIDEO are forwarded only when a click listener is set.
     */
    @Override
    public void onClick(View view) {
        //图片或者语音  位置点击事件，用tag区分
        int tag= (int) view.getTag(R.id.Itemtype);
        if(tag==VOICE){
            AudioPlayUtils audioPlayUtils = new AudioPlayUtils((ImageView)view ,context);
            if(list.get(R.id.position).isSelfSend()){
                audioPlayUtils.playSound("nameright.amr",2);
            }else{
                audioPlayUtils.playSound("nameleft.amr",1);

            }
        }else if(tag==IMAGE){
            if(listener!=null) {
                listener.clickImage(list.get(R.id.position),"photo.jpg");
            }
        }else if(tag==VIDEO){
            if(listener!=null) {
                listener.clickVedio(list.get(R.id.position),"vedio");
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both the left and right layouts are read with the same view ids. layTime starts hidden and
     * is shown only by the time check in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvTalk;
        ImageView ivVoice,ivPhoto,ivImage,ivVideo;
        LinearLayout voiceLay;
        TextView tvVoice,tvVoiceTime,tvVideoTime,tvTime;
        RelativeLayout lay,layTime,videoLay;
        CheckBox checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvNotesTime);
            layTime = (RelativeLayout) itemView.findViewById(R.id.lay_NotesTime);
            layTime.setVisibility(View.GONE);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            lay = (RelativeLayout) itemView.findViewById(R.id.lay);
            tvTalk = (TextView) itemView.findViewById(R.id.tv_talk);
            tvVoice = (TextView) itemView.findViewById(R.id.tv_voice);
            ivVoice = (ImageView) itemView.findViewById(R.id.iv_voice);
            tvVoiceTime = (TextView) itemView.findViewById(R.id.voice_time);
            voiceLay = (LinearLayout) itemView.findViewById(R.id.iv_voice_lay);

            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);

            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
            tvVideoTime = (TextView) itemView.findViewById(R.id.video_time);
            videoLay = (RelativeLayout) itemView.findViewById(R.id.iv_video_lay);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_item);
        }
    }


    /**
     * Either listener may be null. Every call site in this adapter checks for null before use.
     */
    OnItemClickListener listener;
    OnItemLongClickListener longClickListener;
    public   void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    public   void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.longClickListener=listener;
    }

    /**
     * From the bind helpers, clickVoice receives talkVoice, clickImage receives talkImage and
     * clickVedio receives talkVideo.
     */
    public  interface OnItemClickListener{
        void  clickVoice(NurseNotesItem.NurseNotes notes, String path);
        void  clickImage(NurseNotesItem.NurseNotes notes, String path);
        void  clickVedio(NurseNotesItem.NurseNotes notes, String path);
    }
    public  interface OnItemLongClickListener{
        void  onLongClick(View v, NurseNotesItem.NurseNotes bean);
    }
}
