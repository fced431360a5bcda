// Stand-in for the support-desk SDK's app.constants.stopTable: keys of the resource-cache info entries.
package app.constants;

public class stopTable {

	public static final String gameDataTable = "chat_cache_info";
	public static final String slotGame = "helpcenter_cache_info";
}
