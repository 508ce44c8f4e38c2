/*
 * Shows a guide image full screen as a window added through the WindowManager, and removes it on a
 * touch release or the Back key. Every touch also records a statistics event chosen by the type of
 * the host activity. hasShown keeps show from adding the view twice and keeps dismiss from
 * removing a view that is not attached.
 */
package cn.com.prinofen.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.prinofen.analytics.ActionStatistics;
import cn.com.prinofen.activity.ContactListActivity;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.fetionyh.R;

/**
 *
 * 功能：遮盖层
 */
public final class GuideOverlay
{
  private final View currentView;

  final Context context;



  /**
   * 窗口管理器
   */
  private WindowManager windowManager;

  GuideDismissListener listener;

  private boolean hasShown;

  /**
   * 
   * 功能：遮盖层监听
   */
  public interface GuideDismissListener
  {
  }

  /**
   * 
   * 构造函数
   */
  public GuideOverlay(Context context, int resId)
  {
    this.context = context;
    currentView = LayoutInflater.from(context).inflate(R.layout.activity_internal_guide, null);
    ImageView imageView = (ImageView) currentView.findViewById(R.id.image_view_internal_guide);
    imageView.setImageResource(resId);
    // Focus in touch mode lets the overlay receive the Back key.
    currentView.setFocusableInTouchMode(true);
    currentView.setFocusable(true);
    currentView.setOnTouchListener(new View.OnTouchListener()
    {

      public boolean onTouch(View v, MotionEvent event)
      {
        // This runs for every touch action, not only the release, so one tap can record several
        // events.
        if (GuideOverlay.this.context instanceof ContactListActivity)
        {
          ActionStatistics.record(415010016);
        } else if (GuideOverlay.this.context instanceof ConversationActivity)
        {
          ActionStatistics.record(406010001);
        }
        switch (event.getAction())
        {
        // Only the release dismisses the overlay. Any other action returns false, so it is not
        // consumed here.
        case MotionEvent.ACTION_UP: {
          if (null != listener)
          {
            GuideDismissListener current = listener;
          }
          dismiss();
          return true;
        }

        default:
          return false;
        }
      }
    });

    currentView.setOnKeyListener(new View.OnKeyListener()
    {

      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        // The key action is not checked, so both the press and the release of Back call dismiss.
        // The second call does nothing because hasShown is already false.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
          if (null != listener)
          {
            GuideDismissListener current = listener;
          }
          dismiss();
          return true;
        }
        return false;
      }
    });

    windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
  }

  /**
   * 
   * [显示遮盖图层]
   *
   */
  public void show()
  {
    // Calling show again while shown adds nothing.
    if (currentView != null && !hasShown)
    {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.format = PixelFormat.RGBA_8888;
      // -1 is MATCH_PARENT, so the overlay fills the screen.
      params.width = -1;
      params.height = -1;
      windowManager.addView(currentView, params);
    }
    hasShown = true;
  }

  /**
   * 
   * [遮盖层消失]
   *
   */
  public void dismiss()
  {
    // removeView runs only after a successful show, so a repeated dismiss is a no-op.
    if (context != null && currentView != null && windowManager != null && hasShown)
    {
      windowManager.removeView(currentView);

    }
    hasShown = false;
  }

}
