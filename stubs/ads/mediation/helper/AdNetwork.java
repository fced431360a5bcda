// Stand-in for the ads-mediation helper's ads.mediation.helper.AdNetwork: the ad networks it mediates.
package ads.mediation.helper;

public enum AdNetwork {
	Admob,
	UnityAds,
	FacebookBidder,
	Facebook,
	IronSource,
	Vungle,
	MAX
}
