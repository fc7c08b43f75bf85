// Stand-in for the app's backend: picture upload (api/image/uploadimg), answering the stored file's URL.
package server;

final class ImageApi {

    static void register(BackendServer s) {
        s.on("api/image/uploadimg", r -> {
            r.account();
            String url = r.fileUrl("file");
            if (url == null) {
                throw new Failure("请选择图片");
            }
            return Reply.ok("上传成功", Reply.obj("imageUrl", url));
        });
    }

    private ImageApi() {
    }
}
