// Stand-in for the ads-mediation helper's ads.mediation.helper.AdEventListener: ad state callbacks.
package ads.mediation.helper;

public interface AdEventListener {

	void onAdEvent(int state);
}
