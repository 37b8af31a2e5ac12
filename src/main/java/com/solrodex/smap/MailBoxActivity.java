/*
 * Lists the mail for the character ID passed in the launching intent's "characterId" extra,
 * fetched from ApiClient with the application's Gmail ID. onCreate loads the list and binds it to
 * a MailAdapter with a MailBoxItemClickListener; onResume reloads it and sets a new adapter while
 * keeping the scroll position. MailAdapter sizes each row from the screen width only when a row
 * view is first inflated, then on every bind sets the texts, font size, color, sender visibility
 * and open or closed icon.
 */
package com.solrodex.smap;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.model.MailItem;
import com.solrodex.smap.loader.ApiClient;

import java.util.ArrayList;

public class MailBoxActivity extends BaseActivity{
	static boolean isDownloading = false;
	private ListView mailList;
	/**
	 * Replaced on each reload; each MailAdapter keeps the list it was built with.
	 */
	ArrayList<MailItem> mails;

	// メールデータを取ってくる
	private ArrayList<MailItem> loadMails(String characterId) {
		String gmailId = mApplication.getGmailId();
		return ApiClient.getInstance().getMails(gmailId, characterId);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mConfig.getLayoutId("mail_box_activity_layout"));
	    this.setToolbarBack("page_title_mail_box", null);
    	this.setNavigationbar();

    	mailList = (ListView)findViewById(mConfig.getResourceId("lv_mailList", "id"));


    	// 初期データ読み込み
        String selectedCharacterId = getIntent().getStringExtra("characterId");
        // getStringExtra gives null when the extra is absent, and that null is passed on as the
        // character ID.
        mails = loadMails(selectedCharacterId);

    	// リストにセットしてクリックイベントリスナーを設定
    	mailList.setAdapter(new MailAdapter(this, mails));
    	mailList.setOnItemClickListener(new MailBoxItemClickListener(this));
    }

	@Override
	public void onResume() {
		super.onResume();

		// データを取り直す(先頭と現在のポジションを保存しておく)
		if (mailList.getChildAt(0) != null) {
			// Reloading happens only when the list has a first visible row. Its position and its
			// top offset in pixels are saved so setSelectionFromTop can restore the same scroll
			// after the new adapter is set.
			int pos = mailList.getFirstVisiblePosition();
			int offset = mailList.getChildAt(0).getTop();
			String selectedCharacterId = getIntent().getStringExtra("characterId");
			mails = loadMails(selectedCharacterId);
			mailList.setAdapter(new MailAdapter(this, mails));
			mailList.setSelectionFromTop(pos, offset);
		}
	}

    class MailAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<MailItem> mails;
        private float scale;

        public MailAdapter(Context context, ArrayList<MailItem> mails) {
        	this.context = context;
        	this.mails = mails;
        	// Row sizes below are given for a 630 px wide design and multiplied by this ratio; on
        	// a 1080 px screen it is about 1.714, so 175 becomes 300 px.
        	scale =  (float) SgpUtility.getDisplayWidth(this.context) / 630f;
        }

        public int getCount() {
            return mails.size();
          }

        /**
         * No item object or id is exposed: every position gives null and 0.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageView mailOpenClose;
        	ImageView mailBase;
        	TextView senderName;
        	TextView receiveTime;
        	TextView mailSubject;
        	LinearLayout layoutLabel;

            // Sizes, margins, padding and the category mark are set only when a row view is first
            // inflated; a recycled view keeps them, which is why layoutLabel is not looked up in
            // the else branch.
            if(convertView == null) {
            	convertView = LayoutInflater.from(context).inflate(mConfig.getLayoutId("mail_box_listview_layout"), null);
            	mailOpenClose = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_mailOpenClose", "id"));
            	mailBase = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_mailBase", "id"));
            	senderName = (TextView)convertView.findViewById(mConfig.getResourceId("tv_senderName", "id"));
            	receiveTime = (TextView)convertView.findViewById(mConfig.getResourceId("tv_receiveTime", "id"));
            	mailSubject = (TextView)convertView.findViewById(mConfig.getResourceId("tv_mailSubject", "id"));
            	layoutLabel = (LinearLayout)convertView.findViewById(mConfig.getResourceId("layout_Label", "id"));

				mailOpenClose.setImageDrawable(mConfig.getDrawable("x04_15_e_close"));
				mailBase.setImageDrawable(mConfig.getDrawable("x04_15_extra_list"));

            	// The category mark goes before the sender name for the send-to type and before
            	// the receive time otherwise, matching the sender being shown only for the send-to
            	// type.
            	if (isMailSendToType()) {
					senderName.setCompoundDrawables(getCategoryMark("x00_00_category_mark", (int)getTextSizetoPicsel(25)), null, null, null);
					senderName.setCompoundDrawablePadding(getCategoryMarkPadding());
					senderName.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					receiveTime.setCompoundDrawables(getCategoryMark("x00_00_category_mark", (int)getTextSizetoPicsel(25)), null, null, null);
					receiveTime.setCompoundDrawablePadding(getCategoryMarkPadding());
					receiveTime.setGravity(Gravity.CENTER_VERTICAL);
				}
            	// 以下、各サイズ定義

            	int screenWidth = SgpUtility.getDisplayWidth(mActivity);
            	// 15 px of the screen width is held back for horizontal margins; the icon and base
            	// margins below use 10 px of it.
            	int openCloseWidth = (int) (screenWidth * 1.0f - 15.0f);

            	int openCloseWidthNew = mailOpenClose.getDrawable().getIntrinsicWidth() + mailBase.getDrawable().getIntrinsicWidth();
            	// The remaining width is split in proportion to the two images' natural widths:
            	// with a 1080 px screen and images 100 and 500 px wide, the icon gets 100 × 1065 /
            	// 600 = 177.5, truncated to 177 px.
            	int mailOpenCloseWidth = (int) (mailOpenClose.getDrawable().getIntrinsicWidth() * (openCloseWidth / (float) (openCloseWidthNew)));
            	// widthを基準にheight変更
            	int mailOpenCloseHeight = (int) (mailOpenCloseWidth * 1.0f / mailOpenClose.getDrawable().getIntrinsicWidth() * mailOpenClose.getDrawable().getIntrinsicHeight());
            	// The height keeps the icon's aspect ratio; a 100 × 80 icon drawn 177 px wide
            	// becomes 141 px high.
            	LinearLayout.LayoutParams mailOpenCloseLP = new LinearLayout.LayoutParams(mailOpenCloseWidth, mailOpenCloseHeight);
            	mailOpenCloseLP.setMargins(5, 5, 2, 5);

            	mailOpenClose.setLayoutParams(mailOpenCloseLP);

            	// The base image takes the width the icon left, 1080 − 15 − 177 = 888 px in the
            	// example, and the icon's height so both line up.
            	int mailBaseWidth = screenWidth - 15 - mailOpenCloseWidth;
            	int mailBaseHeight = mailOpenCloseHeight;
            	LinearLayout.LayoutParams mailBaseLP = new LinearLayout.LayoutParams(mailBaseWidth, mailBaseHeight);
            	mailBaseLP.setMargins(3, 5, 0, 5);

            	mailBase.setLayoutParams(mailBaseLP);

            	// パディング
            	int paddingLeft = (int) (25.0f * scale);
            	// Design-unit padding on the label row: 25 on the left and 75 on the right, scaled
            	// like the other sizes.
            	int paddingRight = (int)(75.0f * scale);
            	int paddingTop = (int) (0.0f * scale);
            	int paddingBottom = (int) (0.0f * scale);

            	layoutLabel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            	// 差出人
            	int senderWidth = (int) (175.0f * scale);
            	int senderHeight = (int) (55.0f * scale);

            	int senderTop = 0;
            	int senderBottom = 0;
            	int senderLeft = 0;
            	int senderRight = 0;

            	LinearLayout.LayoutParams senderLP = new LinearLayout.LayoutParams(senderWidth, senderHeight);
            	senderLP.setMargins(senderLeft, senderTop, senderRight, senderBottom);
            	senderLP.gravity = Gravity.CENTER_VERTICAL;
            	senderName.setLayoutParams(senderLP);
            	senderName.setGravity(Gravity.CENTER_VERTICAL);

            	// 日時
            	int rcvWidth = 0;
            	// Without the send-to type the sender is hidden, so the receive time takes both
            	// 175-unit widths, 350 in all.
            	if (! isMailSendToType()) {
            		rcvWidth = (int)(350.0f * scale);
            	} else {
            		rcvWidth = (int) (175.0f * scale);
            	}
            	int rcvHeight = (int) (55.0f * scale);

            	int rcvTop = 0;
            	int rcvBottom = 0;
            	int rcvLeft = 0;
            	int rcvRight = 0;

            	LinearLayout.LayoutParams rcvLP = new LinearLayout.LayoutParams(rcvWidth, rcvHeight);
            	rcvLP.setMargins(rcvLeft, rcvTop, rcvRight, rcvBottom);
            	rcvLP.gravity = Gravity.CENTER_VERTICAL;
            	receiveTime.setLayoutParams(rcvLP);
            	receiveTime.setGravity(Gravity.CENTER_VERTICAL);

                // 件名
            	int subWidth = (int) (405.0f * scale);
            	int subHeight = (int) (55.0f * scale);

            	int subTop = 0;
            	int subBottom = 0;
            	int subLeft = 0;
            	int subRight = 0;

            	LinearLayout.LayoutParams subLP = new LinearLayout.LayoutParams(subWidth, subHeight);
            	subLP.setMargins(subLeft, subTop, subRight, subBottom);
            	subLP.gravity = Gravity.CENTER_VERTICAL;
            	mailSubject.setLayoutParams(subLP);
            	mailSubject.setGravity(Gravity.CENTER_VERTICAL);

            } else {
            	mailOpenClose = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_mailOpenClose", "id"));
            	mailBase = (ImageView)convertView.findViewById(mConfig.getResourceId("iv_mailBase", "id"));
            	senderName = (TextView)convertView.findViewById(mConfig.getResourceId("tv_senderName", "id"));
            	receiveTime = (TextView)convertView.findViewById(mConfig.getResourceId("tv_receiveTime", "id"));
            	mailSubject = (TextView)convertView.findViewById(mConfig.getResourceId("tv_mailSubject", "id"));
            }

            // Text is set on every bind because a recycled view still holds the previous row's
            // text.
            MailItem mail = mails.get(position);

            // テキストを更新
            senderName.setText(mail.getSenderName());
            receiveTime.setText(mail.getReceiveTime());
            mailSubject.setText(mail.getSubject());

            // フォントサイズを決める
            senderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel(25));
            receiveTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel(25));
            mailSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel(25));


        	int fontColor = getResourceIdTypeColor("mail_color");

        	senderName.setTextColor(fontColor);
        	receiveTime.setTextColor(fontColor);
        	mailSubject.setTextColor(fontColor);

        	// 送信タイプ判断
        	if (!isMailSendToType()) {
        		// 非表示
        		senderName.setVisibility(View.GONE);
        	} else {
        		// GONE frees the sender's width; VISIBLE must be set here too because a recycled
        		// view may have been hidden for another row.
        		senderName.setVisibility(View.VISIBLE);
        	}

        	// 開閉
        	if (1 == mail.getOpenState()) {
				// State 1 shows the open icon and state 0 the closed one; any other value leaves
				// the icon the view already shows.
				mailOpenClose.setImageDrawable(mConfig.getDrawable("x04_15_e_open"));
        	} else {
        		if (mail.getOpenState() == 0) {
					mailOpenClose.setImageDrawable(mConfig.getDrawable("x04_15_e_close"));
        		}
        	}

            return convertView;
        }
    }
}
