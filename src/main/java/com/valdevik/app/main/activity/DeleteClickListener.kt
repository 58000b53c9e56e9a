package com.valdevik.app.main.activity
