"""Stand-in back end, settings and profile part: the user's profile (User/User/userinfo, saveUserInfo on both
hosts), the zone list, the app's newest version and its apk download (the core answers Range requests, so a
stopped download resumes), and feedback (Supervisor/Suggest/add).

The apk served is this app's package as the build made it: the resources.ap_ that aapt wrote into target/, read
at each request as the build makes it after the servers start; i.e. AndroidManifest.xml of
com.belleto.designerasistant plus its resources, not signed."""
import os

from server import route, S, Raw, ROOT, find, new_id, now, seconds, name_of, id_names

PROFILE = ("nickname", "sex", "longitude", "latitude", "town_id", "zoom_id", "signature", "detailed")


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
        birthday = seconds(req.get("birthday"))
        u.update({k: req.get(k) for k in PROFILE if k in req.params}, birthday="" if birthday is None else str(birthday))
    if req.get("tag_avatarinfo") == "1":
        u["avatar"] = req.get("avatar")
    return {"status": "200"}


@route("Home/Province/getZooms")
def zoom_list(req):
    """The zones of the town pid; JSON null when it has none."""
    return id_names("zones", pid=req.get("pid")) or None


@route("Home/Index/getApkVersion")
def apk_version(req):
    return {"new_version": S["apk"]["new_version"]}


@route("Supervisor/Suggest/add")
def suggest_add(req):
    if not find("users", id=req.get("uid")):
        return {"status": "300", "data": "用户不存在"}
    S.setdefault("suggests", [])
    S["suggests"].append({"id": new_id("suggests"), "uid": req.get("uid"), "content": req.get("content").strip(),
                          "create_time": now()})
    return {"status": "200"}


@route(S["apk"]["path"])
def apk(req):
    built = os.path.join(ROOT, "target", "resources.ap_")
    if not os.path.exists(built):
        return Raw(b"not built", "text/plain", 404)
    with open(built, "rb") as f:
        return Raw(f.read(), "application/vnd.android.package-archive")
