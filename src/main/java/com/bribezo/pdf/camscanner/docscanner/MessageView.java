/*
 * Vertical view showing a title above a message: option_view supplies the title and a content
 * container, and spinner_text is inflated into that container to hold the message.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageView extends LinearLayout {

    private TextView title;

    private TextView message;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.option_view, this);

        ViewGroup contentView = this.findViewById(R.id.content);
        inflate(context, R.layout.spinner_text, contentView);
        title = this.findViewById(R.id.title);
        // This takes the first child of content, so content must be empty before spinner_text is
        // inflated and that layout's root must be a TextView, or the cast fails.
        message = (TextView) contentView.getChildAt(0);
    }

    public void setTitleAndMessage(String title, String message) {
        setTitle(title);
        setMessage(message);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }
}
