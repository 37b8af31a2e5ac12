/*
 * Opens the mail box for a tapped chapter row. The row's Chapter must be non-null with non-blank
 * mail info, and its ID is passed to MailBoxActivity as "characterId". Rows without mail info do
 * nothing.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrodex.smap.model.Chapter;

import org.apache.commons.lang.StringUtils;

class MailInfoItemClickListener implements AdapterView.OnItemClickListener {
    final MailInfoActivity activity;
    
    MailInfoItemClickListener(MailInfoActivity mailInfoActivity) {
        activity = mailInfoActivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Chapter ch = (Chapter) parent.getItemAtPosition(position);
        if (ch != null && StringUtils.isNotBlank(ch.getMailInfo())) {
            Intent intent = new Intent(activity, MailBoxActivity.class);
            intent.putExtra("characterId", ch.getId());
            activity.startActivity(intent);
        }
    }
}
