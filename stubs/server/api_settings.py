"""Stand-in back end, settings and profile part: the user's profile (User/User/userinfo, saveUserInfo on both
hosts), the town and zone lists, the app's newest version and its apk download (Range requests answered, so a
stopped download resumes), and feedback (Supervisor/Suggest/add).

The apk served is this app's package as the build made it: the resources.ap_ that aapt wrote into target/ (else
the newest target*/), i.e. AndroidManifest.xml of com.belleto.designerasistant plus its resources, not signed."""
import glob, os, re, time, urllib.parse

import server
from server import route, S, ROUTES, ROOT, find, rows, new_id, now, log

PROFILE = ("nickname", "sex", "longitude", "latitude", "town_id", "zoom_id", "signature", "detailed")


def name_of(table, row_id):
    row = find(table, id=row_id) if row_id else None
    return row["name"] if row else ""


@route("User/User/userinfo")
def userinfo(req):
    u = find("users", id=req.get("id"))
    if not u:
        return {"status": "300", "data": "用户不存在"}
    data = {k: u.get(k, "") for k in PROFILE + ("avatar",)}
    data.update(birthday=u.get("birthday") or "0", town_name=name_of("towns", u.get("town_id")),
                zoom_name=name_of("zones", u.get("zoom_id")))
    return {"status": "200", "data": data}


@route("User/User/saveUserInfo")
def save_user_info(req):
    """tag_basicinfo=1 writes the profile fields sent (birthday "yyyy-MM-dd" kept as epoch seconds);
    tag_avatarinfo=1 writes the avatar."""
    u = find("users", id=req.get("id"))
    if not u:
        return {"status": "300", "data": "用户不存在"}
    if req.get("tag_basicinfo") == "1":
        if not req.get("nickname").strip():
            return {"status": "301", "data": "昵称不能为空"}
        try:
            day = req.get("birthday")
            birthday = str(int(time.mktime(time.strptime(day, "%Y-%m-%d")))) if day else ""
        except ValueError:
            return {"status": "302", "data": "生日格式错误"}
        u.update({k: req.get(k) for k in PROFILE if k in req.params}, birthday=birthday)
    if req.get("tag_avatarinfo") == "1":
        u["avatar"] = req.get("avatar")
    return {"status": "200"}


if "Home/Province/getTownList" not in ROUTES:   # the case screens' part may answer it already (same reply)
    @route("Home/Province/getTownList")
    def town_list(req):
        return [{"id": t["id"], "name": t["name"]} for t in S["towns"]]


@route("Home/Province/getZooms")
def zoom_list(req):
    """The zones of the town pid; JSON null when it has none."""
    return [{"id": z["id"], "name": z["name"]} for z in rows("zones", pid=req.get("pid"))] or None


@route("Home/Index/getApkVersion")
def apk_version(req):
    return {"new_version": S["apk"]["new_version"]}


@route("Supervisor/Suggest/add")
def suggest_add(req):
    if not find("users", id=req.get("uid")):
        return {"status": "300", "data": "用户不存在"}
    if not req.get("content").strip():
        return {"status": "301", "data": "反馈内容不能为空"}
    S.setdefault("suggests", [])
    S["suggests"].append({"id": new_id("suggests"), "uid": req.get("uid"), "content": req.get("content").strip(),
                          "create_time": now()})
    return {"status": "200"}


def apk_bytes():
    built = sorted(glob.glob(os.path.join(ROOT, "target*", "resources.ap_")), key=os.path.getmtime)
    built += glob.glob(os.path.join(ROOT, "target", "resources.ap_"))   # the main build's first
    if built:
        with open(built[-1], "rb") as f:
            return f.read()
    return None


_handle_any = server.Handler.handle_any


def handle_any(self):
    """GET of the apk path: the whole file, or from the Range's first byte on (206)."""
    if self.command != "GET" or urllib.parse.urlsplit(self.path).path.strip("/") != S["apk"]["path"]:
        return _handle_any(self)
    data = apk_bytes()
    m = re.match(r"bytes=(\d+)-(\d*)$", self.headers.get("Range", ""))
    headers = {"Content-Type": "application/vnd.android.package-archive"}
    if data is None:
        status, data = 404, b"not built"
    elif not m:
        status = 200
    elif int(m.group(1)) >= len(data):
        status, headers["Content-Range"], data = 416, "bytes */%d" % len(data), b""
    else:
        first, last = int(m.group(1)), min(int(m.group(2) or len(data) - 1), len(data) - 1)
        status, headers["Content-Range"] = 206, "bytes %d-%d/%d" % (first, last, len(data))
        data = data[first:last + 1]
    log("apk", status, self.headers.get("Range", "-"), len(data))
    self.send_response(status)
    for k, v in dict(headers, **{"Content-Length": str(len(data)), "Accept-Ranges": "bytes"}).items():
        self.send_header(k, v)
    self.end_headers()
    self.wfile.write(data)


server.Handler.handle_any = handle_any
