/*
 * Paints a filled rectangle after each visible child of a RecyclerView. The dividers run below
 * items when orientation is 1, and to the right of items for any other value. Only onDraw is
 * overridden, so the decoration reserves no item offsets and the dividers draw over whatever lies
 * there. Call setColor and setDividerSize before the list draws; dividerSize starts at 0, which
 * gives zero-thickness rectangles.
 */
package com.lorlenix.sdk.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.support.v7.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

  /**
   * Thickness in pixels: the height of dividers below items, or the width of dividers beside
   * items.
   */
  private int dividerSize;
  private Paint paint;
  private int orientation;

  /**
   * 构造函数
   *
   * @param orientation 分割符方向,1为垂直,其他为水平
   */
  public ListDividerDecoration(int orientation) {
    this.orientation = orientation;
    // A fresh Paint with its default color until setColor is called.
    paint = new Paint();
  }

  /**
   * 设置绘制内容的颜色
   *
   * @param color 画笔绘制的颜色
   */
  public void setColor(int color) {
    paint.setColor(color);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    // Any value other than 1, including 0 or negative values, selects the side-by-side drawing.
    if (orientation == 1) {
      drawVertical(c, parent); // 绘制垂直分割符
    } else {
      drawHorizontal(c, parent); // 绘制水平分割符
    }
  }

  /**
   * 垂直状态下绘制分割符
   */
  protected void drawVertical(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();
    //计算绘制的分割线的Top与Bottom
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Starts below the child's bottom margin. For example, a child bottom of 200, a margin of 8
      // and a size of 2 give a rectangle from y=208 to 210, spanning the padded width.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + dividerSize;

      c.drawRect(left, top, right, bottom, paint);  // 绘制分割符
    }
  }

  /**
   * 水平状态下绘制分割符
   */
  protected void drawHorizontal(Canvas c, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();
    // 以不超过ListView大小的矩形宽度绘制水平分割符

    final int childCount = parent.getChildCount();

    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Mirrors the vertical case along x. For example, a child right of 300, a margin of 4 and a
      // size of 2 give x=304 to 306, spanning the padded height.
      final int left = child.getRight() + params.rightMargin;
      final int right = left + dividerSize;
      c.drawRect(left, top, right, bottom, paint);  // 绘制分割符
    }
  }

  /**
   * 设置分割符尺寸[水平分割符：height，垂直分割符：width]
   *
   * @param dividerSize 分割符尺寸
   */
  public void setDividerSize(int dividerSize) {
    this.dividerSize = dividerSize;
  }
}
