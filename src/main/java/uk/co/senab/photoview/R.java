package uk.co.senab.photoview;

public final class R {
	public static final class id {
		public static final int main_fragment = 0x7f060172;
	}

	public static final class layout {
		public static final int main = 0x7f030050;
	}

	public static final class string {
		public static final int app_name = 0x7f080000;
	}
}
