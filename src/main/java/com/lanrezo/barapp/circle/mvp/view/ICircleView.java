package com.lanrezo.barapp.circle.mvp.view;

import com.lanrezo.barapp.circle.bean.CommentConfig;
import com.lanrezo.barapp.circle.bean.CommentItem;
import com.lanrezo.barapp.circle.bean.FavortItem;

/**
 * 数据显示接口
 */
public interface ICircleView {

	 /**
     * 修改评论文本框显示状态，
     * 根据是否有 data 数据 来判断是否 显示 ，以及 ，显示拥有回复信息的评论文本框
     * @param visibility
     * @param commentConfig
     */
    void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

	/**
	 * 刷新评论数据
	 * @param circlePosition
	 * @param addItem
	 */
	void update2AddComment(int circlePosition, CommentItem addItem);

	/**
	 * 刷新删除评论数据
	 * @param circlePosition
	 * @param commentId
	 */
	void update2DeleteComment(int circlePosition, String commentId);

	/**
	 * 刷新赞的数据
	 * 
	 * @param circlePosition
	 * @param addItem
	 */
	void update2AddFavorite(int circlePosition, FavortItem addItem);

	/**
	 * 刷新朋友圈数据
	 * @param circleId
	 */
	void update2DeleteCircle(String circleId);

	/**
	 * 刷新取消赞数据
	 * @param circlePosition
	 * @param favortId
	 */
	void update2DeleteFavort(int circlePosition, String favortId);
}
