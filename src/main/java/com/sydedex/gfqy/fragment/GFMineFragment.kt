package com.sydedex.gfqy.fragment

import androidx.fragment.app.Fragment

// The "mine" tab of the unused GFMainActivity shell.
class GFMineFragment : Fragment()
