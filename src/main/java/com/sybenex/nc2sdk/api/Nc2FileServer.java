/*
 * Uploads files to a file server and reads back per-file results. The nested Token classes each
 * request an upload token with an empty POST, one from the profile-image URL and one from a
 * board's "/upload/token" path. fileUpload sends all given paths as one multipart form to the
 * upload URL with "?xml=true" appended. It then parses the XML reply into one
 * FileServerUploadResult per <item> element. Any I/O or XML failure ends in a null return.
 */
package com.sybenex.nc2sdk.api;

import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 게시판용 파일서버
 */
public class Nc2FileServer extends Nc2Api {
	public static class FileServerUploadResult {
		public String id;
		public String name;
		public String url;
		public String tempUploadUrl;
		public long size;
		public boolean successed;
		public int type;
		public int _width, _height;

		@Override
		public String toString() {
			return "FileServerUploadResult{" +
					"id='" + id + '\'' +
					", name='" + name + '\'' +
					", url='" + url + '\'' +
					", tempUploadUrl='" + tempUploadUrl + '\'' +
					", size=" + size +
					", successed=" + successed +
					", type=" + type +
					'}';
		}
	}

	/**
	 * Holds the token id and upload URL that the server returns, filled by the shared request
	 * methods of the nested classes.
	 */
	public static class Token {
		public String tokenId;
		public String uploadUrl;

		public Token(String tokenId, String uploadUrl) {
			this.tokenId = tokenId;
			this.uploadUrl = uploadUrl;
		}

		@Override
		public String toString() {
			return "Token{" +
					"tokenId='" + tokenId + '\'' +
					", uploadUrl='" + uploadUrl + '\'' +
					'}';
		}

		public static class ProfileImage {
			public static void get(Nc2ApiCallback<Token> apiCallback) {
				apiRequest(Token.class, "POST", _Nc2InternalConfig.getProfileImageUrl("token"), null, apiCallback);
			}

			public static Nc2ApiResponse<Token> get() {
				return apiRequestSync(Token.class, "POST", _Nc2InternalConfig.getProfileImageUrl("token"), null);
			}
		}

		public static class Board {
			public static void get(String boardId, Nc2ApiCallback<Token> apiCallback) {
				apiRequest(Token.class, "POST", _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/upload/token"), null, apiCallback);
			}

			public static Nc2ApiResponse<Token> get(String boardId) {
				return apiRequestSync(Token.class, "POST", _Nc2InternalConfig.getCommunityUrl("/" + boardId + "/upload/token"), null);
			}
		}
	}

    /**
     * 파일 업로드
     *
     * @param uploadUrl 업로드 URL
     * @param files     업로드할 파일 경로 목록
     * @return 업로드 결과 목록, 실패 시 null
     */
    public static List<FileServerUploadResult> fileUpload(String uploadUrl, String... files) {
        List<FileServerUploadResult> ret = null;

        // No files means no request and a null return, the same value as a failed upload.
        if (files == null || files.length == 0) {
            return null;
        }

        try {
            ret = new ArrayList<FileServerUploadResult>();
            // Every part is labelled "image/jpg", whatever the file's real type or extension.
            MediaType MEDIA_TYPE_JPEG
                    = MediaType.parse("image/jpg");

            MultipartBuilder builder =
                    new MultipartBuilder().type(MultipartBuilder.FORM);
            // Each path becomes its own "attachment" part named after the file. The file is only
            // read when the body is written during execute(), so a missing path fails there as an
            // IOException.
            for (int i = 0; i < files.length; i++) {
                File file = new File(files[i]);
                builder = builder.addFormDataPart("attachment", file.getName(),
                        RequestBody.create(MEDIA_TYPE_JPEG, file));
            }
            RequestBody body = builder.build();

            // "?xml=true" is appended as literal text, so a URL that already has a query would end
            // up with two '?' characters.
            Request request = new Request.Builder()
                    .url(uploadUrl + "?xml=true")
                    .post(body)
                    .build();

            // A new client is built for each call. Only the write timeout is raised, to 60
            // seconds; the connect and read timeouts keep the library defaults.
            OkHttpClient client = new OkHttpClient();
            client.setWriteTimeout(60, TimeUnit.SECONDS);

            // OkHttp를 이용한 업로드 수행
            Response response = client.newCall(request).execute();

            // The body is read whatever the HTTP status. A non-XML error page then fails in the
            // parser and the method returns null.
            String xmlString = response.body().string();

            LogUtil.log("File Upload Result: " + xmlString);

            // Entity expansion is switched off, and external general and parameter entities are
            // disabled where the parser supports those features.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 외부 엔티티를 해석하지 않는다
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 지원하지 않는 파서에서는 무시한다
            }

            Document xmlDoc = factory
                    .newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xmlString.getBytes("utf-8")));

            // Searches the whole document, so <item> elements at any depth are counted, not only
            // top-level ones.
            NodeList itemList = xmlDoc.getElementsByTagName("item");

            for (int i = 0; i < itemList.getLength(); i++) {
                NodeList children = itemList.item(i).getChildNodes();
                FileServerUploadResult item = new FileServerUploadResult();

                // Only direct children with exact lowercase names are read and others are ignored.
                // A repeated tag overwrites the earlier value.
                for (int j = 0; j < children.getLength(); j++) {
                    Node node = children.item(j);
                    if (node.getNodeName().equals("id")) {
                        item.id = node.getTextContent();
                    } else if (node.getNodeName().equals("name")) {
                        item.name = node.getTextContent();
                    } else if (node.getNodeName().equals("url")) {
                        item.url = node.getTextContent();
                    } else if (node.getNodeName().equals("tempuploadurl")) {
                        item.tempUploadUrl = node.getTextContent();
                    } else if (node.getNodeName().equals("size")) {
                        // An empty size gives 0. Non-numeric text throws NumberFormatException,
                        // which none of the catch blocks below handle, so it leaves the method.
                        item.size = TextUtils.isEmpty(node.getTextContent()) ? 0 : Long.parseLong(node.getTextContent());
                    } else if (node.getNodeName().equals("successed")) {
                        // parseBoolean is true only for "true" ignoring case, so "TRUE" gives true
                        // but "1" gives false.
                        item.successed = TextUtils.isEmpty(node.getTextContent()) ? false : Boolean.parseBoolean(node.getTextContent());
                    } else if (node.getNodeName().equals("type")) {
                        item.type = TextUtils.isEmpty(node.getTextContent()) ? 0 : Integer.parseInt(node.getTextContent());
                    }
                }

                ret.add(item);
            }

            LogUtil.debug("RESULT(sync): " + xmlString);
            // The list can be empty when the reply has no <item> elements, unlike the null
            // returned on failure.
            return ret;
        } catch (IOException e) {
            LogUtil.log(e);
        } catch (ParserConfigurationException e) {
            LogUtil.log(e);
        } catch (SAXException e) {
            LogUtil.log(e);
        }

        // Reached only after an IOException, ParserConfigurationException or SAXException was
        // logged.
        return null;
    }
}
