// Stand-in for Crashlytics' com.google.firebase.crashlytics.internal.model.CrashlyticsReport: the session device model types.
package com.google.firebase.crashlytics.internal.model;

/**
 * Unlike Crashlytics, there is no builder() factory or implementation, so no Device can be built
 * here.
 */
public abstract class CrashlyticsReport {

	public abstract static class Session {

		public abstract static class Device {

			public abstract int getArch();

			public abstract String getModel();

			public abstract int getCores();

			public abstract long getRam();

			public abstract long getDiskSpace();

			public abstract boolean isSimulator();

			public abstract int getState();

			public abstract String getManufacturer();

			public abstract String getModelClass();

			public abstract static class Builder {

				public abstract Device build();

				public abstract Builder setArch(int arch);

				public abstract Builder setModel(String model);

				public abstract Builder setCores(int cores);

				public abstract Builder setRam(long ram);

				public abstract Builder setDiskSpace(long diskSpace);

				public abstract Builder setSimulator(boolean simulator);

				public abstract Builder setState(int state);

				public abstract Builder setManufacturer(String manufacturer);

				public abstract Builder setModelClass(String modelClass);
			}
		}
	}
}
