package com.ralrorel.mobile.storage.dao;

/** The name Room's builder looks up for {@link DaoTestDb}. */
public class DaoTestDb_Impl extends DaoTestDb {
}
