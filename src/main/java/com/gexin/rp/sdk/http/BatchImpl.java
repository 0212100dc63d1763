/*
 * Collects single-target push messages into a batch and sends them in one HTTP POST, returning the
 * server's JSON reply as a map inside a PushResult. Messages are serialized with Java object
 * serialization, gzipped, then Base64-encoded into a JSON form posted to the URL given by
 * setApiUrl, which must be set before submit. Callers add messages, then submit, which resets the
 * counter and empties the list. A reply whose result is sign_error makes submit reconnect through
 * the push client and post the same body once more.
 */
package com.gexin.rp.sdk.http;

import com.gexin.rp.sdk.base.IBatch;
import com.gexin.rp.sdk.base.IIGtPush;
import com.gexin.rp.sdk.base.IPushResult;
import com.gexin.rp.sdk.base.impl.PushResult;
import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;
import com.gexin.rp.sdk.base.uitls.Base64Util;
import com.gexin.rp.sdk.base.uitls.GZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.codehaus.jackson.map.ObjectMapper;

public class BatchImpl implements IBatch {

  /**
   * Pending messages in add order; submit empties it only after every one has been written to the
   * stream.
   */
  private List<InnerMessage> innerMsgList = new ArrayList<InnerMessage>();

  private String BATCH_API;

  private String APPKEY;

  private IIGtPush push;

  private ObjectMapper mapper = new ObjectMapper();

  /**
   * Count of messages added since the last submit, used as each message's id, so ids restart at 1
   * after every submit.
   */
  private int seqId = 0;

  /**
   * Generated once per instance and sent with every submit of this object.
   */
  private String batchId = UUID.randomUUID().toString();

  public BatchImpl(String appKey, IIGtPush push) {
    APPKEY = appKey;
    this.push = push;
  }

  public String getBatchId() {
    return batchId;
  }

  public String add(SingleMessage message, Target target) throws Exception {
    // The check runs before the increment: the 5000th call returns "5000" and the 5001st throws
    // until submit resets the counter.
    if (seqId >= 5000)
      throw new Exception("Can not add over 5000 message once! Please call submit() first.");
    seqId++;

    innerMsgList.add(new InnerMessage(seqId, message, target, APPKEY));
    return seqId + "";
  }

  public IPushResult submit() throws IOException {
    // Reset first, so the next add starts at 1 even if serialization or the post fails.
    seqId = 0;
    PushResult pr = new PushResult();
    byte[] res = null;
    byte[] body = null;

    ByteArrayOutputStream outs_src = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(outs_src);
    try {
      // Stream layout: an int with the byte length of batchId in the default charset, then batchId
      // as an object, then each InnerMessage in add order.
      int batchId_len = batchId.getBytes().length;
      oos.writeInt(batchId_len);
      oos.writeObject(batchId);

      for (InnerMessage msg : innerMsgList) {
        oos.writeObject(msg);
      }

      innerMsgList.clear();

      ByteArrayOutputStream outs_dst = new ByteArrayOutputStream();
      GZipUtil.compress(outs_src, outs_dst);
      body = outs_dst.toByteArray();
      outs_src.close();
      outs_dst.close();

      res = postStream(body);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      oos.close();
    }
    Map<String, Object> retMap = new HashMap<String, Object>();

    // res is null when the post failed, got a non-200 status, or was never reached because of an
    // exception above.
    if (res != null) {
      String json = new String(res);

      ObjectMapper mapper = new ObjectMapper();
      retMap = mapper.readValue(json, Map.class);

      // 签名错误重新鉴权
      if ("sign_error".equals(retMap.get("result"))) {
        // Retries just once; if connect returns false the result stays sign_error.
        boolean flag = push.connect();
        if (flag) {
          res = postStream(body);
          if (res != null) {
            String json1 = new String(res);
            retMap = mapper.readValue(json1, Map.class);
          } else {
            retMap.put("result", "no response");
          }
        } else {
          retMap.put("result", "sign_error");
        }
      }
    } else {
      retMap.put("result", "no response");
    }

    pr.setResponse(retMap);
    return pr;
  }

  /**
   * Returns the reply body bytes for status 200, or null for any other status or exception.
   */
  private byte[] postStream(byte[] body) {
    byte[] bs;

    try {

      Map<String, Object> data = new HashMap<String, Object>();

      data.put("appkey", APPKEY);
      data.put("action", "pushMessageToSingleBatchAction");
      data.put("singleDatas", Base64Util.getBASE64(body));

      String postData = mapper.writeValueAsString(data);

      PostMethod method = new PostMethod(BATCH_API);
      method.addRequestHeader("Content-Type", "text/html;charset=UTF-8");
      ByteArrayInputStream bi = new ByteArrayInputStream(postData.getBytes("UTF-8"));
      InputStreamRequestEntity fr = new InputStreamRequestEntity(bi);
      method.setRequestEntity(fr);

      HttpClient client = new HttpClient();
      client.executeMethod(method);
      if (method.getStatusCode() == 200) {

        InputStream ins = method.getResponseBodyAsStream();

        Header contentEncoding = method.getResponseHeader("Content-Encoding");

        // Gzip replies are returned decompressed; other replies are read line by line with line
        // breaks dropped, then re-encoded in the platform default charset.
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
          GZIPInputStream gzipIn = new GZIPInputStream(ins);
          bs = gzipIn.readAllBytes();
          gzipIn.close();
        } else {
          StringBuilder rsp = new StringBuilder();
          BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
          String line;
          while ((line = reader.readLine()) != null) {
            rsp.append(line);
          }
          reader.close();
          return (rsp.toString().getBytes());
        }

      } else {
        bs = null;
      }

    } catch (Exception e) {
      bs = null;
      e.printStackTrace();
    }

    return bs;
  }

  public void setApiUrl(String apiUrl) {
    BATCH_API = apiUrl;
  }
}
