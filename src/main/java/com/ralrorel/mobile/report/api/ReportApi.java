package com.ralrorel.mobile.report.api;

import com.ralrorel.mobile.wrm.entity.LoginData;
import com.ralrorel.mobile.wrm.entity.ReportEntity;
import com.ralrorel.mobile.wrm.entity.ReportLinksEntity;

import h.b0;

import java.util.Map;

import retrofit2.b_2;
import retrofit2.q;
import retrofit2.v.f_2;
import retrofit2.v.j_2;
import retrofit2.v.n;
import retrofit2.v.o;
import retrofit2.v.w;

public interface ReportApi {

    @f_2(".")
    b_2<ReportLinksEntity> fetchLinks(@j_2 Map<String, String> headers);

    @o
    b_2<q<Object>> loginUser(@w String endpoint, @retrofit2.v.a LoginData credentials);

    @o
    b_2<ReportEntity> submitReport(@w String endpoint, @retrofit2.v.a String reportBody);

    @n
    b_2<ReportEntity> updateReport(@w String endpoint, @retrofit2.v.a ReportEntity reportEntity);

    @o
    b_2<Void> uploadFile(@w String endpoint, @retrofit2.v.a b0 requestBody);

}
