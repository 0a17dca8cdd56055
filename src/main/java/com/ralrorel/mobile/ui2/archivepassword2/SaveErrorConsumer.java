package com.ralrorel.mobile.ui2.archivepassword2;

final class SaveErrorConsumer<T> implements f.a.y.e_2<Throwable> {

    @Override
    public final void accept(Throwable it) {
        k.a.a.b("putArchivePassword " + it);
        this.saveTask.save();
    }

    SaveErrorConsumer(PasswordSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    private final PasswordSaveTask saveTask;
}
