/*
 * Loads the songs of a named topic page by page into the inherited playlist and can also fetch the
 * list of topics. loadTopic stores the name, resets the page, bumps a generation counter and
 * submits a request through getMusicList. The reply is dropped if the generation has changed,
 * otherwise it is passed to mGetMusicListListener, which replaces the playlist for page 1 and
 * appends later pages. loadMore advances the page on the same path. The topic list methods are
 * separate requests that report through TopicListener.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.Topic;
import com.baidu.music.model.TopicList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TopicManager extends PlayinglistManager {


	private int mPageNo = 1;
	private int mPageSize = 50;
	/**
	 * Page of the reply being delivered, read by the listener to choose between replacing and
	 * appending.
	 */
	private int mReplyPageNo = 1;
	/**
	 * Bumped on each new topic so that requests still in flight for an earlier topic are ignored.
	 */
	private int mTopicGeneration = 0;
	private String mTopicName;
	
	private static volatile TopicManager instance;

	protected TopicManager(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Double-checked locking over the volatile field; the context from the first call is the one
	 * kept.
	 */
	protected static TopicManager getTopicManagerInstance(Context context) {
		if (null != instance) {
			return instance;
		} else {
			synchronized (TopicManager.class) {
				if (instance == null) {
					instance = new TopicManager(context);
				}
			}
			return instance;
		}
	}
	
	public void playTopic(String topicName) {
		loadTopic(topicName, MusicListType.play);
	}
	
	public void loadTopic(String topicName) {
		loadTopic(topicName, MusicListType.load);
	}
	
	private void loadTopic(String topicName, MusicListType mMusicType) {
		mTopicName = topicName;
		mPageNo = 1;
		mTopicGeneration++;
		this.mMusicType = mMusicType;
		setmCompletionListener(mCompletionListener);
		loadData();
		// Records ad listen type "5" with the topic name, after the request has been submitted.
		setAdListenTypeAndId("5", topicName);
	}

	@Override
	public void setAdListenTypeAndId(String listenType, String id) {
		super.setAdListenTypeAndId(listenType, id);
	}
	
	private void loadData() {
		getMusicList(mGetMusicListListener);
	}


	@Override
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// A null or empty page ends the list; the raw page is forwarded to the load listener
			// in both cases.
			if (musiclist != null && !musiclist.isEmpty()) {
				if (mReplyPageNo == 1) {
					setPlayList(musiclist); 
				} else {
					addPlayList(musiclist);
				}
				notifyLoadEnd();
			} else {
				notifyPlayListEnd();
			}
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};
	
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion() {
			playNext();
		}
	};

    public void getTopicListAsync(final Context context, final int pageno,
			final int pagesize, final TopicListener listener) {
		DataRequestThreadPool.submit(new Job() {
			TopicList mTopicList;
			@Override
			protected void run() {
				mTopicList = getTopicListSync(context, pageno, pagesize);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTopicList(mTopicList);
				}
			}
		});
    }

    public TopicList getTopicListSync(final Context context,final int pageno, final int pagesize) {
    	TopicList mTopicList = new TopicList();
    	// A negative page or a non-positive size returns -904 without a request; the size then
    	// passes through MusicHelper.getPageSize.
    	if (pageno < 0 || pagesize <= 0) {
			mTopicList.setErrorCode(-904);
			return mTopicList;
		}
		//每页条数
		int mPageSize = MusicHelper.getPageSize(pagesize);
 		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pageno));
		params.put("page_size", String.valueOf(mPageSize));
		DataAcquirer<TopicList> dataAcquirer = new DataAcquirer<TopicList>();
		mTopicList = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/officialdiy/diylist?", params, mTopicList);
		return mTopicList;
    }

    /**
     * run fetches on the thread pool using the manager's stored context, and onPostRun passes the
     * Topic to onGetTopic.
     */
    private void getTopicAsync(final String topicName, final int pageNo, final TopicListener listener) {
		DataRequestThreadPool.submit(new Job() {
			Topic mTopic;
			@Override
			protected void run() {
				mTopic = getTopicSync(mContext, topicName, pageNo);
			}
			
			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetTopic(mTopic);
				}
			}
		});
	}
    
	private Topic getTopicSync(final Context context, final String topicName, final int pageNo) {
		Topic mTopic = new Topic();
		// Only the name is checked; the page number is sent as given.
		if (TextUtil.isEmpty(topicName)) {
			mTopic.setErrorCode(-904);
			return mTopic;
		}
		// Writes the field itself with MusicHelper.getPageSize of its current value, on the worker
		// thread, so each request starts from the size left by the previous one.
		mPageSize = MusicHelper.getPageSize(mPageSize);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", topicName);
		params.put("page_no", String.valueOf(pageNo));
	    params.put("page_size", String.valueOf(mPageSize));
	    DataAcquirer<Topic> dataAcquirer = new DataAcquirer<Topic>();
		mTopic = dataAcquirer.acquire(context, "http://openapi.baidu.com/rest/2.0/music/officialdiy/songlist?", params, mTopic);
		return mTopic;
	}
	
	protected void getMusicList(final OnGetMusicListListener listener) {
		// Page and generation are captured before submitting, since both fields can change before
		// the reply.
		final int pageNo = mPageNo;
		final int generation = mTopicGeneration;
		getTopicAsync(mTopicName, pageNo,
				new TopicListener() {

					@Override
					public void onGetTopicList(TopicList topicList) {
					}

					@Override
					public void onGetTopic(Topic topic) {
						if (generation != mTopicGeneration) {
							return;
						}
						// Only error code 50000 is accepted, with the songs taken from mItems; on
						// failure mPageNo stays advanced, so the next loadMore asks for the
						// following page.
						if (topic != null && topic.getErrorCode() == 50000) {
							List<Music> musiclist = topic.mItems;
							if (listener != null) {
								mReplyPageNo = pageNo;
								listener.onGetMusicList(musiclist);
							}
						} else if (topic != null){
							notifyError(topic.getErrorCode());
						}
					}
				});
	}

	/**
	 * getMusicList implements only onGetTopic; onGetTopicList serves getTopicListAsync.
	 */
	public interface TopicListener {
		public void onGetTopicList(TopicList topicList);
		public void onGetTopic(Topic topic);
	}
}
