/*
 * Runs RequestBuilder's face-cloud calls through JobManager against a local FaceCloudServer, which
 * each test starts on port 0. Every request gets answers::add as its listener, so run enqueues the
 * job and waits up to ten seconds for the JobResponse it delivers. The tests cover the licence
 * query and liveness report, OCR of both card sides plus a non-JPEG upload, and the failed answer
 * when the server is down.
 */
package com.android.snetjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import com.android.snetjob.cloud.FaceCloudServer;
import com.android.snetjob.jobs.JobManager;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The face cloud's calls, run by JobManager against the cloud's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    private FaceCloudServer cloud;
    private final BlockingQueue<JobResponse> answers = new LinkedBlockingQueue<>();

    @Before
    public void startCloud() throws Exception {
        cloud = FaceCloudServer.start(0);
        // Points the request code at this server; stopCloud clears the property so it does not
        // carry into later tests.
        System.setProperty("snetjob.server", cloud.baseUrl());
    }

    @After
    public void stopCloud() {
        System.clearProperty("snetjob.server");
        cloud.stop();
    }

    private JobResponse run(JobRequest request) throws InterruptedException {
        JobManager.getInstance().enqueue(request);
        // poll returns null after ten seconds without an answer, and the caller's next call on it
        // then throws a NullPointerException.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void licenceCheckIsRefusedAndTheLivenessReportArrives() throws Exception {
        JobResponse licence = run(RequestBuilder.api_2_2_24(answers::add));
        assertTrue(licence.isSuccess());
        // optInt's default of 1 makes a missing permission field fail this check, not only an
        // explicit 1.
        assertEquals(0, licence.getBusinessData().optInt("permission", 1));
        assertTrue(run(RequestBuilder.api_2_2_25(2, 1, 0, answers::add)).isSuccess());
        // The server records the report's query; it must show the three arguments in call order as
        // result, step and mode.
        assertEquals(List.of("result=2&step=1&mode=0"), cloud.reports());
    }

    @Test
    public void ocrAnswersTheFieldsOfTheUploadedSideAndFailsOnANonJpeg() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64×40 bitmap encoded as JPEG; only a valid JPEG is needed, not any particular
        // content.
        Bitmap.createBitmap(new int[64 * 40], 64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        JSONObject front = run(RequestBuilder.api_2_2_18(1, jpeg.toByteArray(), answers::add)).getBusinessData();
        assertEquals("110101199001011234", front.getString("card_no"));
        assertEquals("张三", front.getString("name"));
        assertFalse(front.has("organ"));
        JSONObject back = run(RequestBuilder.api_2_2_18(2, jpeg.toByteArray(), answers::add)).getBusinessData();
        assertEquals("2035.01.01", back.getString("validity_end"));
        assertFalse(back.has("name"));
        // Bytes that are not a JPEG make the OCR call report failure instead of returning fields.
        assertFalse(run(RequestBuilder.api_2_2_18(1, "no picture".getBytes(), answers::add)).isSuccess());
    }

    @Test
    public void anUnreachableCloudGivesTheListenerAFailedResponse() throws Exception {
        // Stopping the server first turns the request into a connection failure, which must still
        // reach the listener as a failed response with no business data.
        cloud.stop();
        JobResponse response = run(RequestBuilder.api_2_2_24(answers::add));
        assertFalse(response.isSuccess());
        assertNull(response.getBusinessData());
    }
}
