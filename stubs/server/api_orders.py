"""Stand-in back end, grab orders (Home/Demand/...): demands suit a designer when they lie in the town of the
designer's profile; status "2" means grabbed (the grab records are in S["grabs"])."""
from server import route, S, find


def fit_demands(uid):
    u = find("users", id=uid)
    return [d for d in S["demands"] if u and (not u.get("town_id") or d.get("town_id") == u["town_id"])]


@route("Home/Demand/enableGrabNum")
def enable_grab_num(req):
    """The main screen's badge: demands that suit the user and are still to be grabbed, as a JSON string."""
    if not find("users", id=req.get("user_id")):
        return None
    return str(sum(d["status"] != "2" for d in fit_demands(req.get("user_id"))))
