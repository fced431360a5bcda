/*
 * Holds the device details recorded for a crash report session: architecture, model, core count,
 * RAM, disk space, simulator flag, state, manufacturer and model class, all fixed at construction.
 * Instances are made only through the nested builder OOoOO0_2, whose build checks that every
 * property was set and then calls the private constructor. Equality compares against any Device
 * implementation through its getters, and hashCode mixes the same nine fields, so equal objects
 * hash equally.
 */
package com.google.firebase.crashlytics.internal.model;

final class oooOoo extends CrashlyticsReport.Session.Device {
  private final int arch;
  private final String model;
  private final int cores;
  private final long ram;
  private final long diskSpace;
  private final boolean simulator;
  private final int state;
  private final String manufacturer;
  private final String modelClass;

  /**
   * Performs no checks of its own; it depends on the builder's setters and build to keep null
   * strings and unset values out.
   */
  private oooOoo(
      int arch,
      String model,
      int cores,
      long ram,
      long diskSpace,
      boolean simulator,
      int state,
      String manufacturer,
      String modelClass) {
    this.arch = arch;
    this.model = model;
    this.cores = cores;
    this.ram = ram;
    this.diskSpace = diskSpace;
    this.simulator = simulator;
    this.state = state;
    this.manufacturer = manufacturer;
    this.modelClass = modelClass;
  }

  @Override
  public int getArch() {
    return this.arch;
  }

  @Override
  public String getModel() {
    return this.model;
  }

  @Override
  public int getCores() {
    return this.cores;
  }

  @Override
  public long getRam() {
    return this.ram;
  }

  @Override
  public long getDiskSpace() {
    return this.diskSpace;
  }

  @Override
  public boolean isSimulator() {
    return this.simulator;
  }

  @Override
  public int getState() {
    return this.state;
  }

  @Override
  public String getManufacturer() {
    return this.manufacturer;
  }

  @Override
  public String getModelClass() {
    return this.modelClass;
  }

  @Override
  public String toString() {
    return "Device{"
        + "arch="
        + arch
        + ", "
        + "model="
        + model
        + ", "
        + "cores="
        + cores
        + ", "
        + "ram="
        + ram
        + ", "
        + "diskSpace="
        + diskSpace
        + ", "
        + "simulator="
        + simulator
        + ", "
        + "state="
        + state
        + ", "
        + "manufacturer="
        + manufacturer
        + ", "
        + "modelClass="
        + modelClass
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Device implementation, not just this class, so another implementation with the
    // same nine values compares equal.
    if (o instanceof CrashlyticsReport.Session.Device) {
      CrashlyticsReport.Session.Device that = (CrashlyticsReport.Session.Device) o;
      // The string fields can be dereferenced directly because the builder never lets them be
      // null.
      return ((this.arch == that.getArch())
          && (this.model.equals(that.getModel()))
          && (this.cores == that.getCores())
          && (this.ram == that.getRam())
          && (this.diskSpace == that.getDiskSpace())
          && (this.simulator == that.isSimulator())
          && (this.state == that.getState())
          && (this.manufacturer.equals(that.getManufacturer()))
          && (this.modelClass.equals(that.getModelClass())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // that field's hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.arch;
    h$ *= 1000003;
    h$ ^= this.model.hashCode();
    h$ *= 1000003;
    h$ ^= this.cores;
    h$ *= 1000003;
    // Folds the long into the hash by XORing its high 32 bits into the whole value; the compound
    // assignment keeps only the low 32 bits. For example, ram = 2^32 + 5 gives 1 ^ (2^32 + 5) =
    // 2^32 + 4, which contributes 4.
    h$ ^= (this.ram >>> 32) ^ this.ram;
    h$ *= 1000003;
    h$ ^= (this.diskSpace >>> 32) ^ this.diskSpace;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    h$ ^= (this.simulator) ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.state;
    h$ *= 1000003;
    h$ ^= this.manufacturer.hashCode();
    h$ *= 1000003;
    h$ ^= this.modelClass.hashCode();
    return h$;
  }

  /**
   * Boxed fields let null mean "never set", which build uses to find properties that were never
   * supplied.
   */
  static final class OOoOO0_2 extends CrashlyticsReport.Session.Device.Builder {
  private Integer arch;
  private String model;
  private Integer cores;
  private Long ram;
  private Long diskSpace;
  private Boolean simulator;
  private Integer state;
  private String manufacturer;
  private String modelClass;
  @Override
  public CrashlyticsReport.Session.Device build() {
    // Collects the name of every unset property, each with a leading space, in declaration order.
    // If only ram and state are unset, the message is "Missing required properties: ram state".
    String missing = "";
    if (this.arch == null) {
      missing += " arch";
    }
    if (this.model == null) {
      missing += " model";
    }
    if (this.cores == null) {
      missing += " cores";
    }
    if (this.ram == null) {
      missing += " ram";
    }
    if (this.diskSpace == null) {
      missing += " diskSpace";
    }
    if (this.simulator == null) {
      missing += " simulator";
    }
    if (this.state == null) {
      missing += " state";
    }
    if (this.manufacturer == null) {
      missing += " manufacturer";
    }
    if (this.modelClass == null) {
      missing += " modelClass";
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    // Unboxing here cannot fail, because the checks above have rejected every null field.
    return new oooOoo(
        this.arch,
        this.model,
        this.cores,
        this.ram,
        this.diskSpace,
        this.simulator,
        this.state,
        this.manufacturer,
        this.modelClass);
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setArch(int arch) {
    // The primitive argument is autoboxed. Calling a setter again overwrites the earlier value,
    // and each setter returns this so calls can be chained.
    this.arch = arch;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setCores(int cores) {
    this.cores = cores;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setDiskSpace(long diskSpace) {
    this.diskSpace = diskSpace;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setManufacturer(String manufacturer) {
    // Rejects null at once with an exception naming the property. The null check in build
    // therefore catches only a string setter that was never called.
    if (manufacturer == null) {
      throw new NullPointerException("Null manufacturer");
    }
    this.manufacturer = manufacturer;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setModel(String model) {
    if (model == null) {
      throw new NullPointerException("Null model");
    }
    this.model = model;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setModelClass(String modelClass) {
    if (modelClass == null) {
      throw new NullPointerException("Null modelClass");
    }
    this.modelClass = modelClass;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setRam(long ram) {
    this.ram = ram;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setSimulator(boolean simulator) {
    this.simulator = simulator;
    return this;
  }

  @Override
  public CrashlyticsReport.Session.Device.Builder setState(int state) {
    this.state = state;
    return this;
  }

  /**
   * Every field starts as null, so build fails until all nine setters have been called.
   */
  OOoOO0_2() {
  }

  }

}
