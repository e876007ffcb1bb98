/*
 * Handles touches on a floating ball view in one of two modes fixed at construction. Mode 0 reacts
 * only to a down press: it takes focus, posts a BallController after 80 ms and never consumes the
 * event. Any other mode runs a drag-or-tap cycle whose state lives in fields of the activity. Down
 * records start points and schedules a long-press task, and a move beyond a small slop drags the
 * ball. Up then ends a long press, saves the dragged spot or performs a click.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sydxky.oww.browser.MainActivity;

public final class FloatingBallTouchListener implements View.OnTouchListener {
   /**
    * 0 picks the focus-and-post path, and every other value picks drag handling.
    */
   public final int mode;
   public final MainActivity activity;

   public FloatingBallTouchListener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      int mode = this.mode;
      MainActivity activity = this.activity;
      switch(mode) {
      case 0: {
         // Returning false leaves the event to the view's normal handling.
         if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.requestFocusFromTouch();
            // The controller posted here is built with mode 0, unlike the mode 1 controller that
            // the drag path queues on down.
            view.postDelayed(new BallController(activity, view, 0), 80L);
         }
         return false;
      }
      default: {
         // Actions other than down, up, move and cancel are not consumed.
         int actionMasked = event.getActionMasked();
         if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
               if (actionMasked != MotionEvent.ACTION_MOVE) {
                  if (actionMasked != MotionEvent.ACTION_CANCEL) {
                     return false;
                  }

                  // Cancel drops the pending task and clears the long-press flag, but leaves
                  // ballMoving as it was.
                  activity.cancelPendingTask();
                  activity.ballLongPressed = false;
               } else if (!activity.ballLongPressed) {
                  float dx = event.getRawX() - activity.dragStartX;
                  float dy = event.getRawY() - activity.dragStartY;
                  float absDx = Math.abs(dx);
                  // Dragging starts once the summed x and y distance passes 4 dp. For example, dx
                  // 3 dp and dy 2 dp sum to 5 dp, which starts a drag and cancels the pending
                  // task. While ballLongPressed is set, moves are ignored.
                  if (Math.abs(dy) + absDx > activity.dp(4)) {
                     activity.ballMoving = true;
                     activity.cancelPendingTask();
                  }

                  if (activity.ballMoving) {
                     // Falls back to the screen size while the root layout reports zero because it
                     // has not been laid out yet.
                     int width = activity.rootLayout.getWidth() > 0 ? activity.rootLayout.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
                     int height = activity.rootLayout.getHeight() > 0 ? activity.rootLayout.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
                     // Margins are wider on tablets: 12 dp across and 18 dp down, against 4 dp and
                     // 8 dp.
                     int minX = activity.rootLayout.getPaddingLeft() + (activity.isTablet ? activity.dp(12) : activity.dp(4));
                     int maxX = width - activity.rootLayout.getPaddingRight() - view.getWidth() - (activity.isTablet ? activity.dp(12) : activity.dp(4));
                     int minY = activity.rootLayout.getPaddingTop() + (activity.isTablet ? activity.dp(18) : activity.dp(8));
                     int maxY = height - activity.rootLayout.getPaddingBottom() - view.getHeight() - (activity.isTablet ? activity.dp(18) : activity.dp(8));
                     // keep the ball inside the padded root layout
                     view.setX(Math.max(minX, Math.min(Math.max(minX, maxX), activity.ballStartX + dx)));
                     // Math.max(minY, maxY) pins a view larger than the space at the minimum. For
                     // example, minY 20 and maxY 600 turn a target of 650 into 600 and a target of
                     // -10 into 20.
                     view.setY(Math.max(minY, Math.min(Math.max(minY, maxY), activity.ballStartY + dy)));
                  }
               }
            } else {
               // Up always cancels the pending task first and then picks exactly one outcome.
               activity.cancelPendingTask();
               if (activity.ballLongPressed) {
                  activity.ballLongPressed = false;
               } else if (activity.ballMoving) {
                  // Only a drag saves the position, rounded to whole pixels, in the browser
                  // preferences under ball_x and ball_y.
                  activity.getBrowserPrefs().edit().putInt("ball_x", Math.round(view.getX())).putInt("ball_y", Math.round(view.getY())).apply();
               } else {
                  // A press with no drag and no long press counts as a click.
                  view.performClick();
               }
            }
         } else {
            // Raw screen coordinates keep the deltas valid while the view itself moves.
            activity.dragStartX = event.getRawX();
            activity.dragStartY = event.getRawY();
            // ballStartX holds the view's starting X, and moves add dx to it.
            activity.ballStartX = view.getX();
            activity.ballStartY = view.getY();
            activity.ballMoving = false;
            activity.ballLongPressed = false;
            activity.cancelPendingTask();
            // The new task is stored on the activity and then posted, after the drag and
            // long-press flags have been reset for this press.
            BallController controller = activity.ballController = new BallController(activity, view, 1);
            // runs once the press lasts as long as a system long press
            activity.mainHandler.postDelayed(controller, ViewConfiguration.getLongPressTimeout());
         }

         // Down, up, move and cancel are all consumed, so no other touch handling on the view sees
         // them.
         return true;
      }
      }
   }
}
