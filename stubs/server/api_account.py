"""Stand-in back end, account part: login (HTTP and HTTPS hosts), third-party login and binding, forgotten and
changed passwords, file uploads, and Openfire's presence plugin (answered from prosody's mod_webpresence)."""
import json, os, random, re, urllib.parse, urllib.request
from xml.sax.saxutils import quoteattr

from server import route, S, Raw, find, new_id, log, store_file, sniff, PROSODY_HTTP

CODES = {}   # mobile -> SMS code sent and not yet used


def user_info(u):
    return {k: u.get(k, "") for k in ("role_id", "id", "mobile", "nickname", "real_name", "signature", "avatar")}


def check_login(mobile, password):
    """(user, None) when the password is right, else (None, error reply)."""
    u = find("users", mobile=mobile.strip()) if mobile.strip() else None
    if not u:
        return None, {"status": "300", "data": "用户不存在"}
    if u["password"] != password:
        return None, {"status": "301", "data": "密码错误"}
    return u, None


@route("User/User/login")
def login(req):
    u, error = check_login(req.get("mobile"), req.get("password"))
    return error or {"status": "200", "data": user_info(u)}


@route("Home/ThirdPartyLogin/checkUser")
def check_user(req):
    u = find("users", mobile=req.get("mobile").strip()) if req.get("mobile").strip() else None
    return {"status": "200", "role_id": u["role_id"]} if u else {"status": "300"}


def third_account(req):
    """(type, openid) of the token JSON that the app built from the QQ/Weibo/WeChat sign-in, or None."""
    try:
        token = json.loads(req.get("token"))
        kind, openid = str((token.get("userInfo") or {}).get("type", "")), str(token["openid"])
    except (ValueError, KeyError, TypeError, AttributeError):
        return None
    return (kind, openid) if openid else None


@route("Home/ThirdPartyLogin/thirdLogin")
def third_login(req):
    account = third_account(req)
    if not account:
        return {"status": "400", "data": "token无效"}
    bound = find("third", type=account[0], openid=account[1])
    u = bound and find("users", id=bound["uid"])
    return {"status": "200", "info": user_info(u)} if u else {"status": "300"}


@route("Home/ThirdPartyLogin/thirdRegisterUser")
def third_register(req):
    account = third_account(req)
    if not account:
        return {"status": "400", "data": "token无效"}
    u, error = check_login(req.get("mobile"), req.get("password"))
    if error:
        return error
    S["third"] = [b for b in S["third"] if (b["type"], b["openid"]) != account]
    S["third"].append({"type": account[0], "openid": account[1], "uid": u["id"]})
    return {"status": "200", "info": user_info(u)}


@route("Home/UserViewMobile/forgotPasswordCodeMobile")
def forgot_password_code(req):
    mobile = req.get("mobile").strip()
    if not mobile or not find("users", mobile=mobile):
        return {"status": "1001"}
    CODES[mobile] = "%06d" % random.randrange(1000000)
    log("SMS code for %s: %s" % (mobile, CODES[mobile]))
    return {"status": "200", "data": {"randCode": CODES[mobile], "mob": mobile}}


@route("Home/UserViewMobile/resetPasswordMobile")
def reset_password(req):
    u = find("users", mobile=req.get("mobile"))
    if not u:
        return {"status": "1001", "data": "账号不存在"}
    if req.get("mobile") not in CODES:
        return {"status": "300", "data": "请先获取验证码"}
    if not req.get("password"):
        return {"status": "302", "data": "密码不能为空"}
    del CODES[req.get("mobile")]
    u["password"] = req.get("password")
    return {"status": "200"}


@route("User/Security/changePassword")
def change_password(req):
    u = find("users", id=req.get("uid"))
    if not u:
        return {"status": "300", "data": "用户不存在"}
    if u["password"] != req.get("oldPwd"):
        return {"status": "301", "data": "原密码错误"}
    if not req.get("newPwd"):
        return {"status": "302", "data": "新密码不能为空"}
    u["password"] = req.get("newPwd")
    return {"status": "200"}


@route("Home/FileService/upload")
def upload(req):
    """Stores the multipart 'file'; an image is its own thumbnail (no resized, fixed or watermarked variants)."""
    if "file" not in req.files or not req.files["file"][1]:
        return {"success": "0", "info": "no file"}
    name, data = req.files["file"]
    name = os.path.basename(name.replace("\\", "/"))
    i = new_id("uploads")
    path = "upload/%s/%s" % (i, re.sub(r"[^A-Za-z0-9._-]", "_", name) or "file")
    ctype = sniff(data, path)
    store_file(data, path, ctype)
    thumb = path if ctype.startswith("image/") else ""
    row = {"id": i, "uid": req.get("uid"), "file_name": name, "appx": name.rpartition(".")[2].lower() if "." in name else "",
           "path": path, "thumb": thumb, "fixed": "", "water": ""}
    S["uploads"].append(row)
    return dict(success="1", info="upload success", **{k: row[k] for k in ("id", "path", "thumb", "fixed", "water")})


NO_PROXY = urllib.request.build_opener(urllib.request.ProxyHandler({}))


@route("plugins/presence/status")
def presence(req):
    """Openfire's presence plugin: asks prosody's mod_webpresence (online/away/.../offline)."""
    jid = req.get("jid")
    url = "http://127.0.0.1:%d/status/%s/text" % (PROSODY_HTTP, urllib.parse.quote(jid, safe="@"))
    try:
        show = NO_PROXY.open(urllib.request.Request(url, headers={"Host": "localhost.localdomain"}), timeout=5)
        show = show.read().decode().strip()
    except OSError as e:
        body = '<presence type="error" from=%s><error>%s</error></presence>' % (quoteattr(jid), type(e).__name__)
    else:
        if show == "offline":
            body = '<presence type="unavailable" from=%s><status>Unavailable</status></presence>' % quoteattr(jid)
        else:
            body = '<presence from=%s><show>%s</show></presence>' % (quoteattr(jid), show)
    return Raw(body.encode(), "text/xml; charset=utf-8")
