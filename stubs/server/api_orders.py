"""Stand-in back end, grab orders (Home/Demand/...): demands suit a designer when they lie in the town of the
designer's profile; status "2" means grabbed (the grab records are in S["grabs"])."""
from server import route, S, find, rows, new_id, page, now


def fit_demands(uid):
    u = find("users", id=uid)
    return [d for d in S["demands"] if u and (not u.get("town_id") or d.get("town_id") == u["town_id"])]


def newest(items):
    return sorted(items, key=lambda r: int(r.get("create_datetime") or 0), reverse=True)


def names(d):
    """The place fields of a demand, with the residential and apartment names looked up."""
    res, apart = find("residentials", id=d.get("residential_id")), find("apartments", id=d.get("apartment_id"))
    return {"title": d["title"], "residential_id": d.get("residential_id"), "apartment_id": d.get("apartment_id"),
            "area_id": d.get("area_id"), "area": d.get("area") or None, "residential_name": res and res["name"],
            "apartment_name": apart and apart["name"]}


@route("Home/Demand/fitme")
def fit_me(req):
    """The demands that suit the user, newest first; a grabbed one tells whether the user holds it (isMine)
    and whether its grab is already processed, i.e. signed (isGrab)."""
    out = []
    for d in page(newest(fit_demands(req.get("user_id"))), req):
        g = find("grabs", demand_id=d["id"])
        out.append(dict(names(d), id=d["id"], create_datetime=d["create_datetime"], status=d["status"],
                        isMine=bool(g) and g["user_id"] == req.get("user_id"), isGrab=bool(g) and g["status"] == "2"))
    return out


@route("Home/Demand/grabDemand")
def grab_demand(req):
    d, uid = find("demands", id=req.get("id")), req.get("user_id")
    if not d or d["status"] == "2" or d not in fit_demands(uid):
        return {"status": "300", "data": "该需求已被抢或不可抢"}
    d["status"] = "2"
    S["grabs"].append({"id": new_id("grabs"), "demand_id": d["id"], "user_id": uid, "status": "1", "create_datetime": str(now())})
    return {"status": "200"}


@route("Home/Demand/index")
def grabbed(req):
    """The user's grab records (id = the record, status 1 pending / 2 processed), newest first, by title."""
    out = []
    for g in newest(rows("grabs", user_id=req.get("user_id"))):
        d = find("demands", id=g["demand_id"])
        if d and req.get("title") in d["title"]:
            out.append(dict(names(d), id=g["id"], demand_id=d["id"], status=g["status"], create_datetime=g["create_datetime"]))
    return page(out, req)


@route("Home/Demand/editGrabDemand")
def edit_grab(req):
    g = find("grabs", id=req.get("id"), demand_id=req.get("demand_id"))
    if not g or req.get("status") not in ("1", "2"):
        return {"status": "300"}
    g["status"] = req.get("status")
    return {"status": "200"}


@route("Home/Demand/detail")
def detail(req):
    d = find("demands", id=req.get("id"))
    if not d:
        return None
    apart = find("apartments", id=d.get("apartment_id"))
    keys = ("title", "create_datetime", "service_item", "area", "nickname", "mobile", "email", "specific", "file_url", "file_name")
    return dict({k: d.get(k) for k in keys}, apartment_name=apart and apart["name"])


@route("Home/Demand/enableGrabNum")
def enable_grab_num(req):
    """The main screen's badge: demands that suit the user and are still to be grabbed, as a JSON string."""
    if not find("users", id=req.get("user_id")):
        return None
    return str(sum(d["status"] != "2" for d in fit_demands(req.get("user_id"))))
