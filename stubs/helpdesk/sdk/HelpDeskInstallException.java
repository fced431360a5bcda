// Stand-in for the support-desk SDK's helpdesk.sdk.HelpDeskInstallException.
package helpdesk.sdk;

public class HelpDeskInstallException extends Exception {

	public HelpDeskInstallException(String message) {
		super(message);
	}
}
