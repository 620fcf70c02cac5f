package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push service's client, which is not rebuilt here: it keeps the context it was
 * initialized with and each feedback message, as "taskid/messageid/actionid", instead of sending it.
 */
public class PushManager
{
	private static final PushManager sInstance = new PushManager();

	public Context mContext;
	public final List<String> mFeedback = new ArrayList<String>();

	public static PushManager getInstance()
	{
		return sInstance;
	}

	public void initialize(Context context)
	{
		mContext = context;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid)
	{
		mFeedback.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}
}
