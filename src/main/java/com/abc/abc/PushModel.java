package com.abc.abc;

/**
 * The push service's ids of a message, for its feedback.
 */
public class PushModel
{
	private final String taskid;
	private final String messageid;

	/**
	 * Either id may be null; both are stored as given and never change.
	 */
	public PushModel(String taskid, String messageid)
	{
		this.taskid = taskid;
		this.messageid = messageid;
	}

	public String getTaskid()
	{
		return taskid;
	}

	public String getMessageid()
	{
		return messageid;
	}
}
