package cn.com.prinofen.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.prinofen.activity.AmsBrowserActivity;

public final class LinkClickableSpan extends ClickableSpan
{
	private String link = null;
	private Context context = null;

	public LinkClickableSpan(String link, Context context)
	{
		// Surrounding whitespace is stripped. The link must not be null here, or trim throws.
		this.link = link.trim();
		this.context = context;
	}

	@Override
	public void onClick(View widget)
	{
		if (link != null && link.length() > 0)
		{
			if (link.length() > 4
					&& link.subSequence(0, 4).equals("www."))
			{
				Intent intent = new Intent();
				intent.setClass(context, AmsBrowserActivity.class);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", link);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
				context.startActivity(intent);
			}

			if (link.length() > 8
					&& (link.subSequence(0, 7).equals("http://") || link
							.subSequence(0, 8).equals("https://")))
			{
				Intent intent = new Intent();
				intent.setClass(context, AmsBrowserActivity.class);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", link);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE",
						1);
				context.startActivity(intent);

			}
			else if (link.length() > 4
					&& link.subSequence(0, 4).equals("tel:"))
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
			}
			else if (link.length() > 7
					&& link.subSequence(0, 7).equals("mailto:"))
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
			}
		}
	}
}
