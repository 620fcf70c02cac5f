package fgl.com.chartboost.sdk.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the Chartboost SDK's cache configuration, which can't be had under this package.
 */
public class c
{
	/** The folders whose file names the template cache reports. */
	public List<String> t = new ArrayList<String>();
	/** The target bytes of the Videos folder. */
	public long q;
	/** The days after which a cached file expires. */
	public long s;
	/** The folders whose files are always evicted. */
	public List<String> d = new ArrayList<String>();
}
