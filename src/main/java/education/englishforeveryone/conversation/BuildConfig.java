package education.englishforeveryone.conversation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
