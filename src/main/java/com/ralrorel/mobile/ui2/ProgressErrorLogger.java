package com.ralrorel.mobile.ui2;

final class ProgressErrorLogger<T> implements f.a.y.e_2<Throwable> {
	public static final ProgressErrorLogger INSTANCE = new ProgressErrorLogger();

	@Override
	public final void accept(Throwable th) {
		k.a.a.b("ProgressPublish " + th);
	}
}
