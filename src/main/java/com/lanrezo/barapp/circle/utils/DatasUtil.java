/*
 * Turns a server FriendCircle record into the CircleItem the feed shows, and builds the like and
 * comment items that CirclePresenter adds after a successful request. A post's taComments list
 * holds both likes and comments. An ispraise of "1" marks a like, an empty ispraise marks a
 * comment, and any other value lands in neither list. Like ids and new-comment ids come from
 * static counters that are never reset, while comments read from the server keep their server ids.
 * Photo paths for the post and its author are prefixed with Urls.QINIUIMGURL; like and comment
 * users get no photo.
 */
package com.lanrezo.barapp.circle.utils;

import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.circle.bean.CircleItem;
import com.lanrezo.barapp.circle.bean.CommentItem;
import com.lanrezo.barapp.circle.bean.FavortItem;
import com.lanrezo.barapp.circle.bean.User;
import com.lanrezo.barapp.entity.FriendCircle;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DatasUtil {

	/**
	 * Starts holding only curUser; getUser picks from it at random.
	 */
	public static List<User> users = new ArrayList<User>();
	private static int circleId = 0;
	/**
	 * Shared by createFavortItem and createCurUserFavortItem, so like ids run 0, 1, 2 … across
	 * both for the life of the process.
	 */
	private static int favortId = 0;
	/**
	 * Shared by createPublicComment and createReplyComment in the same way as favortId.
	 */
	private static int commentId = 0;

	//============================ currentUser ===========================================================
	public static final User curUser = new User(DaoHelper.getInstance(BarApplication.getApp()).getUserKey(), DaoHelper.getInstance(BarApplication.getApp()).getUserNick(), DaoHelper.getInstance(BarApplication.getApp()).getUserPic());	//当前手机用户

	static{
		// curUser is read once when the class loads, while me() reads DaoHelper again on every
		// call.
		users.add(curUser);
	}

	//=========================== 生成数据的方法 ====================================================

	/**
	 * 创建朋友圈 数据
	 *
	 * @return
	 */
	public static CircleItem createCircleItem(FriendCircle friendCircle) {
		CircleItem item = new CircleItem();
		// Only the author's photo gets the prefix; for example, a userphoto "a.jpg" becomes
		// Urls.QINIUIMGURL + "a.jpg".
		User user = new User(friendCircle.getUserId(), friendCircle.getNickname(), Urls.QINIUIMGURL + friendCircle.getUserphoto());
		item.setUser(user);
		item.setUserId(friendCircle.getUserId());
		item.setId(friendCircle.getTalkId());
		item.setContent(friendCircle.getContent());
		// getCreateDate must not be null; its time is passed as a new Date to DateUtils to get the
		// displayed timestamp string.
		long time = friendCircle.getCreateDate().getTime();
		String timestampString = DateUtils.getTimestampString(new Date(time));
		item.setCreateTime(timestampString);
		// Likes and comments are both cut from the same taComments list by the two builders below.
		item.setFavorters(createFavortItemList(friendCircle));
		item.setComments(createCommentItemList(friendCircle));
		item.setType("2");
		item.setPhotos(createPhotos(friendCircle));
		return item;
	}

	/** The user signed in now, who makes the new likes and comments. */
	private static User me() {
		DaoHelper dao = DaoHelper.getInstance(BarApplication.getApp());
		return new User(dao.getUserKey(), dao.getUserNick(), dao.getUserPic());
	}

	public static User getUser() {
		// While users holds only curUser, its size is 1, getRandomNum(1) returns 0 and curUser
		// comes back.
		return users.get(getRandomNum(users.size()));
	}

	/**
	 * 获取随机数
	 */
	public static int getRandomNum(int maxNum) {
		Random random = new Random();
		// nextInt returns 0 to maxNum - 1 and throws IllegalArgumentException when maxNum is 0 or
		// less.
		int result = random.nextInt(maxNum);
		return result;
	}

	/**
	 * 生成一组要展示的图片
	 * @param friendCircle
	 * @return
     */
	public static List<String> createPhotos(FriendCircle friendCircle) {
		List<String> photos = new ArrayList<String>();
		List<FriendCircle.TaImgs> taImgs = friendCircle.getTaImgs();
		// A post without images gives an empty list, never null; the URLs keep the order of
		// taImgs.
		if (taImgs != null && taImgs.size() > 0) {
			for (int i = 0; i < taImgs.size(); i++) {
				photos.add(Urls.QINIUIMGURL + taImgs.get(i).getTalkImg());
			}
		}
		return photos;
	}


	//=========================== 以下关于Favort(赞)的 创建数据方法 ==================================================

	/**
	 * 创建点赞列表 数据
	 * @param friendCircle
	 *
	 * @return
	 */
	public static List<FavortItem> createFavortItemList(FriendCircle friendCircle) {
		List<FavortItem> items = new ArrayList<FavortItem>();
		// Holds the user ids already given a like, so each user appears once and their first like
		// in list order is kept.
		List<String> history = new ArrayList<>();
		List<FriendCircle.TaComments> taComments = friendCircle.getTaComments();
		if (taComments != null && taComments.size() != 0) {
			int size = taComments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					FriendCircle.TaComments taComment = taComments.get(i);
					// Null entries are skipped.
					if (taComment != null){
						String ispraise = taComment.getIspraise();
						if ("1".equals(ispraise)) { // 是点赞
							// The item is built before the duplicate check, so a dropped duplicate
							// still uses a favortId; for example, likes by A, B, A starting at
							// counter n keep ids n and n+1, and n+2 is skipped.
							FavortItem newItem = createFavortItem(taComment);
							String userid = newItem.getUser().getId();
							// 同一用户只保留一次点赞
							if (!history.contains(userid))
							{
								items.add(newItem);
								history.add(userid);
							}
						}
					}

				}
			}
		}

		return items;
	}

	/**
	 * 创建点赞 数据
	 * @param taComment
	 * @return
     */
	public static FavortItem createFavortItem(FriendCircle.TaComments taComment) {
		FavortItem item = new FavortItem();
		// A local counter id, not a server id; the first call in the process gives "0".
		item.setId(String.valueOf(favortId++));
		// Like users carry only an id and a nickname, with no photo.
		User user = new User(taComment.getUserid(), taComment.getNickname(), null);
		item.setUser(user);
		return item;
	}

	/**
	 * 创建当前用户点赞数据
	 * @return
     */
	public static FavortItem createCurUserFavortItem() {
		FavortItem item = new FavortItem();
		item.setId(String.valueOf(favortId++));
		item.setUser(me());
		return item;
	}

	//========================= 以下关于Comment(评论)的 创建数据方法 ============================================

	/**
	 * 创建评论列表 数据
	 * @param friendCircle
	 * @return
     */
	public static List<CommentItem> createCommentItemList(FriendCircle friendCircle) {
		List<CommentItem> items = new ArrayList<CommentItem>();
		List<FriendCircle.TaComments> taComments = friendCircle.getTaComments();
		if (taComments != null && taComments.size() != 0) {
			int size = taComments.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String ispraise = taComments.get(i).getIspraise();
					// Only an exact empty string counts as a comment; a null ispraise fails this
					// test, so such an entry is in neither list.
					if ("".equals(ispraise)) { //是评论 不是点赞
						items.add(createComment(taComments.get(i)));
					}
				}
			}
		}
		return items;
	}

	/**
	 * 创建评论 数据
	 * @param taComment
	 * @return
     */
	public static CommentItem createComment(FriendCircle.TaComments taComment) {
		String replycommentid = taComment.getReplycommentid();
		CommentItem item = new CommentItem();
		// A null replycommentid is not "", so it takes the reply branch.
		if ("".equals(replycommentid)) { //不是回复，直接是评论
			item.setId(taComment.getCommentid());
			item.setContent(taComment.getCommenttext());
			User user = new User(taComment.getUserid(), taComment.getNickname(), null);
			item.setUser(user);
		} else {//回复
			item.setId(taComment.getCommentid());
			item.setContent(taComment.getCommenttext());
			User user = new User(taComment.getUserid(), taComment.getNickname(), null);
			item.setUser(user);
			// The replied-to user gets replycommentid as its id and renckname as its name.
			User replyUser = new User(taComment.getReplycommentid(), taComment.getRenckname(), null); //被回复人
			item.setToReplyUser(replyUser);
		}

		return item;
	}

	/**
	 * 创建发表的评论 数据
	 * @param content
	 * @return
     */
	public static CommentItem createPublicComment(String content) {
		CommentItem item = new CommentItem();
		// A temporary counter id; doPublicComment replaces it with the server's commentid after a
		// successful post.
		item.setId(String.valueOf(commentId++));
		item.setContent(content);
		item.setUser(me());
		return item;
	}

	/**
	 * 创建回复的评论数据
	 * @param replyUser
	 * @param content
	 * @return
     */
	public static CommentItem createReplyComment(User replyUser,
			String content) {
		CommentItem item = new CommentItem();
		// doReplyComment overwrites this id with the server's commentid, just as for a new
		// comment.
		item.setId(String.valueOf(commentId++));
		item.setContent(content);
		item.setUser(me());
		// replyUser is the one taken from the CommentConfig in doReplyComment.
		item.setToReplyUser(replyUser);
		return item;
	}
}
